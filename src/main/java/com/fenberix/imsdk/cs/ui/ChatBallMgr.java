package com.fenberix.imsdk.cs.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

/**
 * Shows and hides the chat window (ChatUI) over the game. The window is built the first time it
 * is shown and kept, so its pages and the static fields of ChatUI stay.
 */
public class ChatBallMgr {
	/**
	 * Created lazily without synchronization, so use it from the main thread.
	 */
	private static ChatBallMgr mInstance;
	private ChatUI mChatUI;
	private WindowManager mWindowManager;
	private boolean isShow = false;

	public static ChatBallMgr getInstance() {
		if (mInstance == null) {
			mInstance = new ChatBallMgr();
		}
		return mInstance;
	}

	public void showChatUI(Context context) {
		// The application context is used, so the kept window does not hold on to the caller,
		// which may be the service.
		Context appContext = context.getApplicationContext();
		if (mChatUI == null) {
			mWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
			mChatUI = new ChatUI(appContext);
		}
		// isShow prevents adding the same view twice, which WindowManager rejects with an
		// exception.
		if (!isShow) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, windowType(), 0, PixelFormat.TRANSLUCENT);
			mWindowManager.addView(mChatUI, params);
			isShow = true;
		}
	}

	public void hideChatUI() {
		if (isShow) {
			mWindowManager.removeView(mChatUI);
			isShow = false;
		}
	}

	/**
	 * The window type of a view shown over other applications' windows.
	 */
	static int windowType() {
		// From API 26, TYPE_PHONE is refused for windows over other applications, and
		// TYPE_APPLICATION_OVERLAY is needed.
		return Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
	}
}
