/*
 * Downloads one URL into one local file on its own thread. It reports each chunk written and then
 * the outcome to an optional OnDownloadListener. fileId and callback are passed back unchanged, so
 * one listener can tell several downloads apart.
 */
package com.fenberix.im.sdk.lib.logic.http;

import com.fenberix.im.sdk.lib.logic.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：把 url 下载到 path，经 OnDownloadListener 报告进度和结果（1 成功，0 失败）
 */
public class FileDownloadThread extends Thread {

	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_FAIL = 0;

	private final String fileId;
	private final String url;
	private final String path;
	private final OnDownloadListener listener;
	private final int callback;

	public FileDownloadThread(String fileId, String url, String path, OnDownloadListener listener, int callback) {
		this.fileId = fileId;
		this.url = url;
		this.path = path;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Starts as failure. Only a full copy after HTTP 200 sets success, so non-200 replies and
		// exceptions both report 0.
		int state = DOWNLOAD_FAIL;
		HttpURLConnection conn = null;
		try {
			File file = new File(path);
			// Creates any missing directories. A bare file name has no parent, so this step is
			// skipped.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength returns -1 when the server sends no length, so progress calls
				// can carry a total of -1.
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int done = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					// Running count of bytes written so far, for example 4096 and then 8192 after
					// two full buffers.
					done += n;
					if (listener != null) {
						listener.onDownloadProgress(fileId, total, done, callback);
					}
				}
				out.close();
				in.close();
				state = DOWNLOAD_SUCCESS;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Runs once per thread, after the connection is closed, on success and on failure alike.
		if (listener != null) {
			listener.onDownloadFinished(state, fileId, path, callback);
		}
	}
}
