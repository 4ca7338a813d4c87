/*
 * Fetches one URL over an HttpURLConnection opened in the constructor and hands back the body as a
 * string, as a bitmap saved at two sizes, or as a file under the app's external cache directory.
 * All download methods read from that one connection. Subclasses supply setSize, which is fed the
 * byte count of each chunk during a file copy, and downOver, which runs after an image is saved.
 */
package com.prinorex.carsino.star.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class DownloadSDK {

	private String urlstr;
	private HttpURLConnection urlcon;
	private String cacheDir;
	public String carry = null;

	public DownloadSDK(String url) {
		urlstr = url;
		// Ends with a slash, so path and urlName are joined on directly: path "img/" plus urlName
		// "a.png" gives cache/img/a.png, and the caller must supply any separator between them.
		cacheDir = Cocos2dxActivity.instance.getExternalCacheDir() + "/";
		// If the URL cannot be parsed, getConnection catches the error and this field stays null.
		urlcon = getConnection();
	}

	public String downloadAsString() {
		StringBuilder sb = new StringBuilder();
		BufferedReader bufferedreader = null;
		try {
			InputStream in = urlcon.getInputStream();
			bufferedreader = new BufferedReader(
					new InputStreamReader(in));
			String line = null;
			// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
			while ((line = bufferedreader.readLine()) != null) {
				sb.append(line);
			}
			bufferedreader.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (bufferedreader != null) {
				try {
					bufferedreader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// After an error this is whatever was read before it, possibly the empty string.
		return sb.toString();
	}

	private HttpURLConnection getConnection() {

		HttpURLConnection urlcon = null;
		URL url = null;
		try {
			url = new URL(urlstr);
			urlcon = (HttpURLConnection) url.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlcon;

	}

	public int getLength() {
		// HttpURLConnection reports -1 when the server sends no content length.
		return urlcon.getContentLength();

	}

	public int downImage(String path, String urlName) {
		StringBuilder fpath = new StringBuilder(cacheDir);
		fpath.append(path);
		File destDir = new File(fpath.toString());
		if (!destDir.exists()) {
			destDir.mkdirs();
			Log.d("log", fpath.toString());
		}
		fpath.append(urlName);

		try {
			InputStream in = urlcon.getInputStream();
			Bitmap bt = BitmapFactory.decodeStream(in);
			in.close();
			// The decoded bitmap is written twice, as a 512x512 JPEG and a 125x125 PNG with fixed
			// names; downOver runs only after both calls return.
			FatherSDK.writePNG(bt, 512, 512, "camera_L.jpg",
					Bitmap.CompressFormat.JPEG);
			FatherSDK.writePNG(bt, 125, 125, "camera.png",
					Bitmap.CompressFormat.PNG);
			downOver();
		} catch (IOException e) {
			e.printStackTrace();
			// Returns 0 on an I/O failure and 1 on success.
			return 0;
		}

		return 1;
	}

	public int down2sd(String path, String urlName)

	{
		StringBuilder fpath = new StringBuilder(cacheDir);
		fpath.append(path);
		File destDir = new File(fpath.toString());
		if (!destDir.exists()) {
			destDir.mkdirs();
			Log.d("log", fpath.toString());
		}
		fpath.append(urlName);
		File file = new File(fpath.toString());

		FileOutputStream out = null;
		InputStream in = null;
		try {
			in = urlcon.getInputStream();
			file.createNewFile();
			out = new FileOutputStream(file);
			int len = 0;
			byte[] buf = new byte[1024];
			// Copies in chunks of up to 1024 bytes, and setSize gets each chunk's size, not a
			// running total: a 2500-byte body gives 1024, 1024, 452.
			while ((len = in.read(buf)) != -1) {

				out.write(buf, 0, len);
				setSize(len);
			}
			in.close();
		} catch (Exception e) {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Any exception returns 0, and the bytes already written stay in the file.
			return 0;

		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return 1;

	}

	public abstract void setSize(int n);

	public abstract void downOver();

}
