/*
 * WebView subclass that records itself in a static field on construction and takes focus. It turns
 * the back key into a message with arg1 1006 on FatherSDK.handler, instead of letting the WebView
 * go back. onDestroy clears the static field.
 */
package org.cocos2dx.lib2;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.prinorex.carsino.star.sdk.FatherSDK;

public class Cocos2dxWebView extends WebView  {

	/**
	 * Holds the most recently constructed view, until it is destroyed.
	 */
	public static Cocos2dxWebView instance = null;
	/**
	 * Always returns false and changes nothing.
	 */
	public boolean close(){
		return false;
	}
	 
	public Cocos2dxWebView(Context context) {
	    super(context);
	    instance = this;
	    this.setFocusable(true);  
	}
	
	public Cocos2dxWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    instance = this;
	    this.setFocusable(true);  
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		boolean ret;
        switch (pKeyCode) {
            // Back is consumed by returning true, so the WebView's own back handling never runs;
            // every other key goes to the superclass.
            case KeyEvent.KEYCODE_BACK: {
            	System.out.println("Cocos2dxWebView.onKeyDown()");
            	Message message = new Message();
    			message.arg1 = 1006;
    			FatherSDK.handler.sendMessage(message);
                ret = true;
                break;
            }
            default: {
                ret = super.onKeyDown(pKeyCode, pKeyEvent);
                break;
            }
        }
		return ret;
	}

	public void onDestroy() {
		System.out.println("Cocos2dxWebView.onDestroy()");
		// The check keeps the destruction of an older view from clearing a newer view's reference.
		if (instance == this) {
			instance = null;
		}
	}

}
