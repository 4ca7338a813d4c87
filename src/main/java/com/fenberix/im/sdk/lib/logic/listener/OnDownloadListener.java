package com.fenberix.im.sdk.lib.logic.listener;

/**
 * 
 * <p>
 * 下载监听 
 * <p>
 */
public interface OnDownloadListener {
    /**
     * 下载文件进程
     * @param downloadedSize
     * @param totalSize
     */
    public void onDownloadProgress(String filename, int downloadedSize, int totalSize, int type);
    
    /**
     * 下载文件结束
     * @param errorCode
     * @param fileName 不包括URL串
     * @param localPath 不包含fileName
     * @param requestId
     */
    public void onDownloadFinished(int errorCode, String fileName, String localPath, int requestId);
}
