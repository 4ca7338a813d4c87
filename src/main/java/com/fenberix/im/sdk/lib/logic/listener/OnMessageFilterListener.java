/*
 * Callback for a keyword-filter event, which receives the message string.
 */
package com.fenberix.im.sdk.lib.logic.listener;

public interface OnMessageFilterListener {
    public void onKeywordFilterListener(String msg);
}
