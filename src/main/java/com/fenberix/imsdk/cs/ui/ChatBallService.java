/*
 * The ball window is created on the first show command, and later show commands only move it.
 * onCreate subscribes the service to event 1007 and onDestroy unsubscribes it, then removes the
 * ball window if one exists. Event callbacks post their work to the main looper, so the shake
 * animation runs on the UI thread whatever thread delivers the event.
 */
package com.fenberix.imsdk.cs.ui;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventListener;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.imsdk.cs.res.Res;

/**
 * The floating chat ball. TooltipUtil sends its commands in the start intent: 100 starts the
 * service ahead of the ball, 1 shows the ball at x, y (or moves it there), 2 closes the ball and
 * the chat window. A tap on the ball opens ChatUI; a new chat message (event 1007) shakes it.
 */
public class ChatBallService extends Service implements MessageEventListener {
	private WindowManager mWindowManager;
	private FrameLayout mBallWindow;
	private ImageView mBall;
	/**
	 * Bound to the main looper so event handling can touch views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Subscribes to event 1007 for as long as the service lives.
		MessageEventSource.getSingleton().addLinstener(1007, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing command reads as 0. Like 100, it falls to the default branch, which only
			// leaves the service created.
			switch (intent.getIntExtra("command", 0)) {
			case 1:
				showBall(intent.getIntExtra("x", 0), intent.getIntExtra("y", 0));
				break;
			case 2:
				// The chat window is hidden before stopSelf, and onDestroy then removes the ball.
				ChatBallMgr.getInstance().hideChatUI();
				stopSelf();
				break;
			default:
				break;
			}
		}
		return START_NOT_STICKY;
	}

	private void showBall(int x, int y) {
		// FLAG_NOT_FOCUSABLE keeps key focus away from the ball window, so the windows beneath
		// keep receiving key input.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, ChatBallMgr.windowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// With top-left gravity, x and y are offsets from the top-left corner, so x=0 and y=200
		// places the ball at the left edge 200 px down.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = x;
		params.y = y;
		// Adding an already added view to the WindowManager throws, so later shows only call
		// updateViewLayout.
		if (mBallWindow == null) {
			mBallWindow = new FrameLayout(this);
			mBall = new ImageView(this);
			mBall.setImageResource(Res.drawable.imsdk_chat_logo);
			mBall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chat window is built once by ChatBallMgr and reused on every later tap.
					ChatBallMgr.getInstance().showChatUI(ChatBallService.this);
				}
			});
			mBallWindow.addView(mBall);
			mWindowManager.addView(mBallWindow, params);
		} else {
			mWindowManager.updateViewLayout(mBallWindow, params);
		}
	}

	@Override
	public void onDestroy() {
		MessageEventSource.getSingleton().removeLinstener(this);
		// The fields are cleared so that a late event finds mBall null and skips the animation.
		if (mBallWindow != null) {
			mWindowManager.removeView(mBallWindow);
			mBallWindow = null;
			mBall = null;
		}
		super.onDestroy();
	}

	@Override
	public void handleMessageEvent(MessageEvent event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The event may arrive after onDestroy has cleared the ball.
				if (mBall != null) {
					mBall.startAnimation(AnimationUtils.loadAnimation(ChatBallService.this, Res.anim.imsdk_chat_ball_shake));
				}
			}
		});
	}
}
