/*
 * Runnable that deletes files in one directory whose last modification is older than
 * FenberixImSdk.voiceSaveTime days.
 */
package com.fenberix.im.sdk.lib;

import java.io.File;

class VoiceFileCleaner implements Runnable {

    final FenberixImSdk sdk;
    private final String dirPath;

    VoiceFileCleaner(FenberixImSdk _sdk, String dirPath) {
        this.sdk = _sdk;
        this.dirPath = dirPath;
    }

    @Override
    public void run() {
        // 当前时间
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // 文件缓存天数
            long diff = (FenberixImSdk.voiceSaveTime * 24 * 60 * 60 * 1000L);// 天
            // 录音保存路径
            File rootSaveVoiceDir = new File(dirPath);
            if (rootSaveVoiceDir == null)
                return;
            if (rootSaveVoiceDir.isDirectory()) {
                File[] files = rootSaveVoiceDir.listFiles();
                // Only direct file entries are checked; subdirectories are not entered. One
                // cutoff, taken before the scan, applies to every file, and any exception ends the
                // whole scan.
                for (int i = 0, len = files.length; i < len; i++) {
                    if (files[i] != null && files[i].isFile()) {
                        // 文件修改时间
                        long lastModified = files[i].lastModified();
                        if (currentTimeMillis - lastModified > diff) {
                            files[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
