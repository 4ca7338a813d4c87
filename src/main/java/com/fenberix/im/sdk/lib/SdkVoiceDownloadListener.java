package com.fenberix.im.sdk.lib;

import com.fenberix.im.sdk.lib.logic.http.FileDownloadThread;
import com.fenberix.im.sdk.lib.logic.listener.OnDownloadListener;
import com.fenberix.im.sdk.lib.utils.FileUtil;

/**
 * Plays a downloaded voice file through the SDK's player and reports its end as event 1044.
 * Deletes the file of a failed download.
 */
class SdkVoiceDownloadListener implements OnDownloadListener{

	final FenberixImSdk sdk;
	
	SdkVoiceDownloadListener(final FenberixImSdk sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onDownloadProgress(String fileId, int totalSize, int downloadedSize,
			int callback) {}

	@Override
	public void onDownloadFinished(int state,String fileId, String localFilePath,
			int callback) {
		// A finished download is played; on any other state its file is deleted right away.
		switch(state){
		case FileDownloadThread.DOWNLOAD_SUCCESS:{
			sdk.audioAmrFilePlayService.playAudio(localFilePath,new SdkDownloadedPlayCompletionListener(this));
			break;
		}
		default:
			// Progress and the callback id are not checked.
			FileUtil.deleteDownloadFile(localFilePath);
			break;
		}
	}
	

}
