/*
 * Kills the current app process when it handles any message; the message's code and contents are
 * ignored.
 */
package com.fenberix.im.sdk.lib;

import android.os.Handler;
import android.os.Message;

class ProcessKillHandler extends Handler {

    final FenberixImSdk sdk;

    ProcessKillHandler(FenberixImSdk _sdk) {
        this.sdk = _sdk;
    }

    @Override
    public void handleMessage(Message msg) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
