// Stand-in for the Gotye chat SDK's GotyeProgressListener: the progress and the end (code 0, or an error) of a
// download from the service.
package com.gotye.api;

public interface GotyeProgressListener {
	void onProgressUpdate(String appKey, String username, String resID, String path, long totalByte,
			long downloadByte, byte[] data, int offset, int len);

	void onDownloadRes(String appKey, String username, String downloadUrl, String path, int code);
}
