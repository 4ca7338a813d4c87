/*
 * Links a Cocos2dxWebView page with Lua. Methods marked @JavascriptInterface can be called from
 * page script. exchange, textSubmit and exchangeList queue a call to the Lua function
 * FatherSDK.webViewCallBack. sendMessage goes the other way and runs the page's scanning function.
 */
package com.prinorex.carsino.star.sdk;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib2.Cocos2dxWebView;

public class JavaScriptInterface {

	Cocos2dxWebView webView = null;

	public JavaScriptInterface(Cocos2dxWebView webView) {
		this.webView = webView;
	}

	public void open() {
	}
	@JavascriptInterface
	public void getMessage(String msg) {
		System.out.println("JavaScriptInterface.getMessage()=" + msg);
	}
	@JavascriptInterface
	public void exchange(String uid,String serial,String name,String e){
		// Commas inside an argument are not escaped, so they shift the fields the Lua side splits
		// out.
		final String data = uid+","+serial+","+name+","+e;
		// JavaScript interface calls arrive on a WebView background thread, so the Lua call is
		// queued to run on the GL render thread.
		Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FatherSDK.webViewCallBack, data);
			}
		});
	}
	@JavascriptInterface
	public void textSubmit(String uid,String eid,String text){
		final String data = uid+","+eid +","+text;
		Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FatherSDK.webViewCallBack, data);
			}
		});
	}
	@JavascriptInterface
	public void exchangeList(){
		Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FatherSDK.webViewCallBack, "exchangelist");
			}
		});
	}
	public void sendMessage(final String msg) {
		/*
		* java - javascript 传递字符串
		*/
		Handler handler = new Handler();
		// The Handler binds to the calling thread's Looper, so sendMessage must be called from a
		// thread that has one.
		handler.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("JavaScriptInterface.sendMessage(...).new Runnable() {...}.run() " + msg);
				// msg is pasted into the script unquoted, so it must already be a JavaScript
				// expression, such as 'abc' with its quotes.
				webView.loadUrl("javascript:scanning(" + msg + ")");
			}
		});
	}
}
