// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity): a frame layout holding
// the GL view stand-in, the static instance, the engine handler (3: the exit dialog) and the microphone.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.cocos2dx.lib2.Cocos2dxMic;

public class Cocos2dxActivity extends Activity {

	public static Cocos2dxActivity instance;
	public static Handler mHandler;
	public static Cocos2dxMic mCocos2dxMic;
	public Cocos2dxGLSurfaceView mGLSurfaceView;
	private FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					showExitDialog();
				}
			}
		};
		mCocos2dxMic = new Cocos2dxMic();
		mFrameLayout = new FrameLayout(this);
		// This stub only adds a plain view, with no renderer and no native engine, unlike
		// Cocos2d-x, whose activity gives its GL view a renderer that drives the game.
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);
	}

	public FrameLayout getFrameLayout() {
		return mFrameLayout;
	}

	private void showExitDialog() {
		new AlertDialog.Builder(this).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
