/*
 * Callbacks that ImCsSdk uses to report binding, initialization, incoming private messages and
 * whether the send page opened.
 */
package com.fenberix.imsdk.cs;

import com.fenberix.im.sdk.lib.mode.MessageInfo;

public interface ImCsListener {
	public void onBindingResp(int resultCode, String resultMsg);
	public void onReceiveUserMessage(MessageInfo messageInfo);
	public void initComplete(boolean isSuccess);
	public void onOpenSendPage(boolean isOpen);
}
