/*
 * Outcome values of an update download, carried in BeginToDownUpdateJarResp.
 */
package com.fenberix.im.sdk.lib.constant;

public enum DownLoadResultEnum {
	DOWNLOAD_SUCCESS, DOWNLOAD_FAIL, DOWNLOAD_NETWORK_ERROR, OUT_RECONNECT_TIMES, NO_HAS_AVAILABLE_MEMORY
}
