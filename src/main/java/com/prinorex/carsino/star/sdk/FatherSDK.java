package com.prinorex.carsino.star.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib2.Cocos2dxCamera;
import org.cocos2dx.lib2.Cocos2dxCameraBK;
import org.cocos2dx.lib2.Cocos2dxChatSDK;
import org.cocos2dx.lib2.Cocos2dxWebView;

/**
 * The game's SDK hub. Utils posts requests to handler with a code in arg1, the Lua callback in arg2
 * and the payload in obj; handler carries them out on the main thread through instance, which is the
 * app's own SDK (a subclass that overrides login, share, pay, scan ...).
 */
public class FatherSDK {

	/**
	 * AppActivity sets this to the app's subclass; handler calls through it, so the subclass's
	 * overrides are the ones that run.
	 */
	public static FatherSDK instance;
	public static Handler handler;
	public static StatisticalSDK count = new StatisticalSDK();
	public static Cocos2dxChatSDK chat;
	public static FrameLayout framelayout;
	public static Map<String, String> otherData = new HashMap<String, String>();
	public static String base64Key;

	// Lua callback ids; -1 until Lua gives one
	public static int sdkLoginCallBack = -1;
	public static int buyCallBack = -1;
	public static int setConfigCallBack = -1;
	public static int getKeyCallBack = -1;
	public static int hideShowCallBack = -1;
	public static int webViewCallBack = -1;
	public static int scanCoderCallBack = -1;
	public static int albumCallBack = -1;

	// request code of the album picker
	public static final int ALBUM = 2;

	public Config cfg;
	public Cocos2dxWebView webView;
	public MeiQiaSDK meiQia;

	public void init(Activity act) {
		cfg = new Config(act);
		framelayout = new FrameLayout(act);
		// On the main looper, so requests posted from the GL thread run on the UI thread, where
		// views may be touched.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				instance.handle(msg);
			}
		};
	}

	void handle(Message msg) {
		// arg1 is the request code; an unknown code is only logged.
		switch (msg.arg1) {
		case 1:
			getCameraImage(msg.arg2);
			break;
		case 2:
			getCameraImageFormAlbum(msg.arg2);
			break;
		case 4:
			shareDialog((String) msg.obj);
			break;
		case 5:
			sharePassive((String) msg.obj);
			break;
		case 1002:
			openUrlInGame((String) msg.obj, msg.arg2);
			break;
		case 1004:
			pay((JsonObject) msg.obj, msg.arg2);
			break;
		case 1006:
			closeUrl();
			break;
		case 1007:
			// The callback is stored before sdkLogin so that the subclass can answer it later.
			sdkLoginCallBack = msg.arg2;
			sdkLogin((String) msg.obj);
			break;
		case 1008:
			scanCode();
			break;
		case 1009:
			callJs((String) msg.obj);
			break;
		case 1012:
			startCustomerService((String) msg.obj);
			break;
		case 1013:
			System.out.println("FatherSDK: chat login");
			break;
		case 1014:
			consume();
			break;
		case 1015:
			sdkChildren((String) msg.obj);
			break;
		case 1017:
			sdkLoginOut();
			break;
		default:
			System.out.println("FatherSDK: no request " + msg.arg1);
			break;
		}
	}

	/** Makes chat from cfg.chatMode: 0 this project's IM SDK, 1 the Gotye chat; the chat it had is destroyed first. */
	public void initChat() {
		// The old chat is destroyed first, so two never run at once.
		if (chat != null) {
			chat.onDestroy();
		}
		// Any chatMode other than 1 gives YunChatSDK.
		if (cfg.chatMode == 1) {
			chat = new ChatSDK(Cocos2dxActivity.instance);
		} else {
			chat = new YunChatSDK(Cocos2dxActivity.instance);
		}
	}

	/** Camera preview with the shutter overlay over it, in place of the game. */
	public void getCameraImage(int callBack) {
		Activity act = Cocos2dxActivity.instance;
		// Views from an earlier capture are cleared before the new ones are added.
		framelayout.removeAllViews();
		framelayout.addView(new Cocos2dxCamera(act));
		Cocos2dxCameraBK bk = new Cocos2dxCameraBK(act);
		bk.setFunctionCallBack(callBack);
		// Added after the preview, so the overlay draws on top of it.
		framelayout.addView(bk);
		// Replaces the game's content view.
		act.setContentView(framelayout);
	}

	public void getCameraImageFormAlbum(int callBack) {
		albumCallBack = callBack;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		Cocos2dxActivity.instance.startActivityForResult(intent, ALBUM);
	}

	/** The in-game web page over the game; the page calls JavaScriptInterface as "android". */
	public void openUrlInGame(String url, int callBack) {
		// Only one page at a time: an open page is closed first.
		closeUrl();
		webViewCallBack = callBack;
		webView = new Cocos2dxWebView(Cocos2dxActivity.instance);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(webView), "android");
		webView.loadUrl(url);
		Cocos2dxActivity.instance.getFrameLayout().addView(webView);
		webView.requestFocus();
	}

	public void closeUrl() {
		if (webView != null) {
			Cocos2dxActivity.instance.getFrameLayout().removeView(webView);
			webView.onDestroy();
			webView = null;
		}
	}

	public void callJs(String js) {
		if (webView != null) {
			webView.loadUrl("javascript:" + js);
		}
	}

	/** Scales bt to width x height and writes it in the app's external cache as name. */
	public static void writePNG(Bitmap bt, int width, int height, String name, Bitmap.CompressFormat format) {
		Bitmap scaled = Bitmap.createScaledBitmap(bt, width, height, true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(Cocos2dxActivity.instance.getExternalCacheDir() + "/" + name);
			// Quality 100; PNG is lossless and ignores it.
			scaled.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Back key: closes the in-game page; true when it took the key. */
	public boolean onBackPressed() {
		if (webView != null) {
			closeUrl();
			return true;
		}
		return false;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an album pick that came back OK with data is handled.
		if (requestCode == ALBUM && resultCode == Activity.RESULT_OK && data != null) {
			InputStream in = null;
			try {
				in = Cocos2dxActivity.instance.getContentResolver().openInputStream(data.getData());
				Bitmap bt = BitmapFactory.decodeStream(in);
				// Two copies, 512x512 JPEG and 125x125 PNG; the aspect ratio is not kept, so a
				// non-square picture is stretched.
				writePNG(bt, 512, 512, "camera_L.jpg", Bitmap.CompressFormat.JPEG);
				writePNG(bt, 125, 125, "camera.png", Bitmap.CompressFormat.PNG);
				// Lua is given only the path of the 125x125 PNG.
				final String path = Cocos2dxActivity.instance.getExternalCacheDir() + "/camera.png";
				Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(albumCallBack, path);
					}
				});
			} catch (Exception e) {
				// Any failure is only printed, and Lua hears nothing.
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Always false, even when the album result was handled.
		return false;
	}

	public void onResume() {
		count.onResume();
	}

	public void onPause() {
		count.onPause();
	}

	public void onDestroy() {
		closeUrl();
		if (chat != null) {
			chat.onDestroy();
		}
	}

	// What the app's own SDK does; this hub has no outside SDK behind them.

	public void initHelper(String key) {
	}

	public void doFunction(String data, int callBack) {
	}

	public void sendSubmitExtendData(String data) {
	}

	public void sdkChildren(String data) {
	}

	public void sdkLogin(String data) {
	}

	public void sdkLoginOut() {
	}

	public void shareDialog(String data) {
	}

	public void sharePassive(String data) {
	}

	public void inviteFriends(String data, int callBack) {
	}

	public void scanCode() {
	}

	/** cfg.serviceSDK 1: MeiQia's customer service; else the Gotye chat's. */
	public void startCustomerService(String data) {
		// Any other serviceSDK uses chat, and only when chat is a ChatSDK; otherwise nothing
		// opens.
		if (cfg.serviceSDK == 1) {
			if (meiQia == null) {
				// Made on first use and kept for later calls.
				meiQia = new MeiQiaSDK(Cocos2dxActivity.instance);
			}
			meiQia.startCustomerService(data);
		} else if (chat instanceof ChatSDK) {
			((ChatSDK) chat).startCustomerService(data);
		}
	}

	public void pay(JsonObject data, int callBack) {
	}

	public void consume() {
	}

	public void rePay(JsonObject data, int callBack) {
	}

	public void getSendPurchase(String data, int callBack) {
	}
}
