package com.fenberix.im.sdk.lib;

import com.fenberix.im.sdk.lib.logic.listener.OnDownloadListener;
import com.fenberix.im.sdk.lib.utils.FileUtil;

class SdkVoiceDownloadListener implements OnDownloadListener{

	final FenberixImSdk sdk;
	
	SdkVoiceDownloadListener(final FenberixImSdk sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onDownloadProgress(String url, int progress, int totalSize,
			int errorCode) {}

	@Override
	public void onDownloadFinished(int type,String url, String localFilePath,
			int errorCode) {
		// Type 1 downloads are played; every other type has its file deleted right away.
		switch(type){
		case 1:{
			sdk.audioAmrFilePlayService.playAudio(localFilePath,new SdkDownloadedPlayCompletionListener(this));
			break;
		}
		default:
			// Progress and errorCode are not checked, so failed downloads go through the same
			// paths.
			FileUtil.deleteDownloadFile(localFilePath);
			break;
		}
	}
	

}
