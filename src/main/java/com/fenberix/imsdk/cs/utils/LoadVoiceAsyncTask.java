/*
 * Background download of a voice clip: the first parameter is its URL, and the file is saved under
 * FILE_PATH as the URL's last path segment plus ".amr". onPreExecute must run first to set
 * FILE_PATH, which AsyncTask's execute ensures. An existing file longer than one byte is reused
 * without network access. The result is null for a null or empty URL, the absolute path for a
 * reused file, and "" after a new download or a failure; onPostExecute does nothing with it.
 */
package com.fenberix.imsdk.cs.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadVoiceAsyncTask extends AsyncTask<String, Integer, String> {
	/**
	 * Static, so every instance shares it, and each onPreExecute overwrites it.
	 */
	public static String FILE_PATH = "";
	private Context context;

	public LoadVoiceAsyncTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPostExecute(String result) {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPreExecute() {
		FILE_PATH = CommonUtils.getSDcardPath() + "/demo/";
	}

	@Override
	protected String doInBackground(String... params) {
		String down_url = params[0];

		if (down_url == null || down_url.equals("")) {
			return null;
		} else {
			String filename = down_url.substring(down_url.lastIndexOf("/")+ 1, down_url.length());
			filename += ".amr";
			// 文件下载
			int currentSize = 0;
			InputStream is = null;
			FileOutputStream fos = null;
			HttpURLConnection httpConnection = null;
			File f = new File(FILE_PATH + filename);
			// A missing file, or one of 0 or 1 bytes, counts as not yet downloaded.
			if (f.length() > 1) {
				return f.getAbsolutePath();
			}
			try {
				// 分段下载
				URL url = new URL(down_url);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent","PacificHttpClient");
				if (currentSize > 0) {
					// 设置断点续传的开始位置
					httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
				}
				// 设置请求超时时间
				httpConnection.setConnectTimeout(30000);
				httpConnection.setReadTimeout(50000);

				// A 404 response skips the write, so no file is created. Any exception is
				// printed and removes what was written of the file, and the method still returns "".
				if (httpConnection.getResponseCode() == 404) {
					throw new Exception("The line 100. LoadVoiceAsyncTask$doInBackgroundthe  this httpConnection.getResponseCode() == 404 !,Don't have access to voice the download address...");
				}
				is = httpConnection.getInputStream();
				fos = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int readsize = 0;
				// 写入本地文件
				while ((readsize = is.read(buffer)) > 0) {
					fos.write(buffer, 0, readsize);
				}
			} catch (Exception e) {
				e.printStackTrace();
				f.delete();
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 新下载时不返回路径
		return "";
	}

}
