/*
 * Runs the game and installs the statistics object and the app's SDK into FatherSDK's static slots
 * during onCreate. After that it forwards lifecycle events, activity results and back presses to
 * them. Lua hears of foreground changes and back presses through callback ids that stay -1 until
 * Lua registers one, and toLua skips a -1 id. A connectivity receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.lanmetec.aimacau.en.google;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.prinorex.carsino.star.sdk.FatherSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib2.ConnectionChangeReceiver;

/**
 * The game's launcher activity: creates the app's SDK as FatherSDK.instance and hands it the
 * activity's lifecycle, results and back key; Lua hears "show"/"hide" and the back key it asked for.
 */
public class AppActivity extends Cocos2dxActivity {

	private ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FatherSDK.count = new MyUMeng();
		FatherSDK.count.init();
		// MySDK.init calls initChat itself
		FatherSDK.instance = new MySDK();
		FatherSDK.instance.init(this);
		registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onResume() {
		super.onResume();
		FatherSDK.instance.onResume();
		toLua(FatherSDK.hideShowCallBack, "show");
	}

	@Override
	protected void onPause() {
		super.onPause();
		FatherSDK.instance.onPause();
		toLua(FatherSDK.hideShowCallBack, "hide");
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver before super.onDestroy, balancing the registration in onCreate.
		unregisterReceiver(connectionChangeReceiver);
		FatherSDK.instance.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FatherSDK.instance.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The SDK gets the key first; FatherSDK.onBackPressed takes it to close the in-game web
		// page. Only when it returns false does Lua, or the default handling, see the key.
		if (FatherSDK.instance.onBackPressed()) {
			return;
		}
		if (FatherSDK.getKeyCallBack != -1) {
			toLua(FatherSDK.getKeyCallBack, "back");
		} else {
			super.onBackPressed();
		}
	}

	private void toLua(final int function, final String text) {
		if (function != -1) {
			// The Lua call is queued on the surface view so that it runs on the GL thread, not the
			// UI thread.
			mGLSurfaceView.queueEvent(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, text);
				}
			});
		}
	}
}
