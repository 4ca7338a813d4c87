/*
 * Exercises the pub/Utils entry points the Lua game calls. Each call is fed through Start.line and
 * checked on the Lua answers, the intents started, Robolectric's shadows of system services, and
 * the views in the activity's content frame. launch clears the recorded answers and sets
 * FatherSDK's key and hide/show callback ids to -1 before Start.launch. restore puts a plain
 * StatisticalSDK back in FatherSDK.count, because one test swaps in a recording subclass. seen
 * collects the calls those anonymous subclasses record.
 */
package com.prinorex.carsino.star.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.prinorex.carsino.star.sdk.ChatSDK;
import com.prinorex.carsino.star.sdk.FatherSDK;
import com.prinorex.carsino.star.sdk.StatisticalSDK;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import start.CameraDevice;
import start.Start;

/** The Lua game's calls into pub/Utils, made as the start makes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = CameraDevice.class)
public class UtilsTest {

	/**
	 * Filled by the anonymous FatherSDK and StatisticalSDK subclasses, in call order.
	 */
	final List<String> seen = new ArrayList<String>();

	@Before
	public void launch() throws Exception {
		Cocos2dxLuaJavaBridge.received.clear();
		FatherSDK.getKeyCallBack = FatherSDK.hideShowCallBack = -1;
		Start.launch();
	}

	@After
	public void restore() {
		FatherSDK.count = new StatisticalSDK();
	}

	static List<String> lua() {
		return Cocos2dxLuaJavaBridge.received;
	}

	static Bitmap decode(String file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		return b;
	}

	/**
	 * The first child of the content frame, which tells whether the game frame or the camera view
	 * is on screen.
	 */
	static View content() {
		return ((ViewGroup) Cocos2dxActivity.instance.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void getConfigSendsTheConfigAndChangeModeShowsInIt() {
		Start.line("getConfig {}");
		Start.line("chat_changeMode {\"mode\":1}");
		Start.line("getConfig {}");
		// getConfig takes function 1, changeMode 2 and the second getConfig 3. The config JSON
		// starts with gameId 1 and ends with chatMode, which is 0 before the mode change and 1
		// after it.
		assertTrue(lua().get(0), lua().get(0).startsWith("1 <- {\"gameId\":1,") && lua().get(0).endsWith("\"chatMode\":0}"));
		assertTrue(lua().get(1), lua().get(1).startsWith("3 <- {") && lua().get(1).endsWith("\"chatMode\":1}"));
		// Only the latest getConfig's function id is kept.
		assertEquals(3, FatherSDK.setConfigCallBack);
		assertTrue(FatherSDK.chat instanceof ChatSDK);
	}

	@Test
	public void setSafeDataKeepsEachValueAndRefusesWhatIsNoObject() {
		// Objects are merged: the second call overwrites uid, level 7 stays as the string "7", the
		// array is refused, and the nested bag object is not stored.
		Start.line("setSafeData {\"uid\":\"1001\",\"level\":7}");
		Start.line("setSafeData [1,2]");
		Start.line("setSafeData {\"uid\":\"1002\",\"bag\":{\"gold\":1}}");
		assertEquals("1002", FatherSDK.otherData.get("uid"));
		assertEquals("7", FatherSDK.otherData.get("level"));
		assertNull(FatherSDK.otherData.get("bag"));
	}

	@Test
	public void backKeyAndPauseResumeReachTheirLuaFunctions() {
		// Before any key callback is set, back finishes the activity. Once getKeyCallBack (1) and
		// hideShow (2) are set and canback is sent, back is sent to Lua as back, and pause then
		// resume as hide then show.
		Start.line("back");
		assertTrue(Cocos2dxActivity.instance.isFinishing());
		Start.line("getKeyCallBack {}");
		Start.line("hideShow {}");
		Start.line("canback");
		Start.line("back");
		Start.controller.pause().resume();
		Start.settle();
		assertEquals(Arrays.asList("1 <- back", "2 <- hide", "2 <- show"), lua());
	}

	@Test
	public void getAndroidIdSendsTheIdOrUnknown() {
		// Before ANDROID_ID is set, the answer is UNKNOWN.
		Start.line("getAndroidID {}");
		Settings.Secure.putString(Cocos2dxActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		Start.line("getAndroidID {}");
		assertEquals(Arrays.asList("1 <- UNKNOWN", "2 <- a1b2c3"), lua());
	}

	@Test
	public void setVibratorPlaysTheWaitAndTheBuzzOnce() {
		// len and time become the pattern [100, 300], and repeat -1 plays it once without looping.
		Start.line("setVibrator {\"len\":100,\"time\":300}");
		Vibrator v = (Vibrator) Cocos2dxActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 100, 300 }, shadowOf(v).getPattern());
		assertEquals(-1, shadowOf(v).getRepeat());
	}

	@Test
	public void openUrlCallPhoneNumAndRestartStartTheirActivities() {
		Start.line("openUrl http://127.0.0.1:8080/news.html");
		Start.line("callPhoneNum {\"num\":\"5550100\"}");
		Start.line("restart");
		Intent view = Start.started.get(0), call = Start.started.get(1), restart = Start.started.get(2);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8080/news.html", view.getDataString());
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		// restart starts AppActivity again with FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals("com.lanmetec.aimacau.en.google.AppActivity", restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void openExitAsksAndOkEndsTheGame() {
		Start.line("openExit {}");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle runs the work the click left pending so that the finish can be seen.
		Start.settle();
		assertTrue(Cocos2dxActivity.instance.isFinishing());
	}

	@Test
	public void sdkCallsReachTheAppSdk() {
		// An anonymous FatherSDK records each SDK call. Its cfg is copied from the installed
		// instance, so the config the other commands read stays the same.
		FatherSDK app = new FatherSDK() {
			public void initHelper(String key) { seen.add("key " + key); }
			public void sdkChildren(String data) { seen.add("children " + data); }
			public void doFunction(String data, int callBack) { seen.add("do " + data + " " + callBack); }
			public void sendSubmitExtendData(String data) { seen.add("submit " + data); }
			public void inviteFriends(String data, int callBack) { seen.add("invite " + data + " " + callBack); }
		};
		app.cfg = FatherSDK.instance.cfg;
		FatherSDK.instance = app;
		Start.line("setKey K64");
		Start.line("sdkChildren {\"age\":9}");
		Start.line("doSDKFunction {\"fun\":\"x\"}");
		Start.line("sendSubmitExtendData {\"role\":\"r\"}");
		Start.line("inviteFriends {\"to\":\"f\"}");
		// Each command takes the next callback id, even one that sends no answer: doSDKFunction is
		// the third command and inviteFriends the fifth.
		assertEquals(Arrays.asList("key K64", "children {\"age\":9}", "do {\"fun\":\"x\"} 3",
				"submit {\"role\":\"r\"}", "invite {\"to\":\"f\"} 5"), seen);
		// setKey also keeps the key in FatherSDK.base64Key.
		assertEquals("K64", FatherSDK.base64Key);
	}

	@Test
	public void countCallsReachTheStatistics() {
		FatherSDK.count = new StatisticalSDK() {
			public void eventString(String code) { seen.add("event " + code); }
			public void eventTwoString(String code, String label) { seen.add("event " + code + " " + label); }
			public void setLevel(int level) { seen.add("level " + level); }
			public void onChargeRequest(JsonObject o) { seen.add("pay " + o); }
			public void onMission(JsonObject o) { seen.add("mission " + o); }
		};
		Start.line("count_eventString {\"event\":\"open\"}");
		Start.line("count_eventTwoString {\"event\":\"buy\",\"label\":\"gold\"}");
		Start.line("count_level {\"level\":12}");
		Start.line("count_pay {\"money\":6}");
		Start.line("count_mission {\"id\":\"m1\"}");
		// An event without its event field makes no statistics call, so seen keeps five entries.
		Start.line("count_eventString {}");
		assertEquals(Arrays.asList("event open", "event buy gold", "level 12", "pay {\"money\":6}",
				"mission {\"id\":\"m1\"}"), seen);
	}

	@Test
	public void micRecordsUntilStoppedThenReleasesTheFunction() {
		Start.line("startMic {}");
		Start.line("wait 60");
		Start.line("stopMic {}");
		Start.line("wait 150");
		// Recording produces no value for Lua. After stopMic and the 150 ms wait, the only record
		// is function 1 being released.
		assertEquals(Arrays.asList("1 released"), lua());
	}

	@Test
	public void cameraShutterSavesThePictureAndBringsTheGameBack() throws Exception {
		// getCameraImage puts FatherSDK.framelayout into content. The tap at 240,740 is the
		// shutter in the 480x800 layout. It saves Yoyou/camera.png 400 pixels wide, sends its path
		// to function 1 and brings back the game frame.
		Start.line("getCameraImage {}");
		assertEquals(FatherSDK.framelayout, content());
		Start.line("tap 240 740");
		File pic = new File(Environment.getExternalStorageDirectory(), "Yoyou/camera.png");
		assertEquals(400, decode(pic.getPath()).getWidth());
		assertEquals(Arrays.asList("1 <- " + pic), lua());
		assertEquals(Cocos2dxActivity.instance.getFrameLayout(), content());
	}

	@Test
	public void secondShutterTapWhileTakingTakesNoSecondPicture() {
		Start.line("getCameraImage {}");
		// Both downs arrive before settle runs anything, yet only one picture answer reaches Lua.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			Cocos2dxActivity.instance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 740, 0));
		}
		Start.settle();
		assertEquals(1, lua().size());
	}

	@Test
	public void comeBackToGameFromTheGlThreadLeavesTheCamera() throws Exception {
		Start.line("getCameraImage {}");
		// comeBackToGame is called from a separate thread, as a GL thread would call it. Once that
		// thread has ended and settle has run the pending main-looper work, the game frame is back
		// in content.
		Thread gl = new Thread(() -> Utils.comeBackToGame("{}", 2));
		gl.start();
		gl.join();
		Start.settle();
		assertEquals(Cocos2dxActivity.instance.getFrameLayout(), content());
	}

	@Test
	public void albumPictureGoesBackToLuaAsCameraPng() throws Exception {
		// Result code 2 is the album pick. The cancel sends nothing. The ok copies the chosen file
		// to camera.png in the external cache (125 pixels wide) and sends that path to function 1.
		Start.line("getCameraImageFormAlbum {}");
		Start.line("result 2 cancel");
		Start.line("result 2 ok src/main/assets/camera.png");
		String png = Cocos2dxActivity.instance.getExternalCacheDir() + "/camera.png";
		assertEquals(Arrays.asList("1 <- " + png), lua());
		assertEquals(125, decode(png).getWidth());
	}

	@Test
	public void inGamePageTalksWithLuaAndClosesOnBackOrCloseUrl() {
		Start.line("openUrlInGame http://127.0.0.1:8080/page.html");
		Start.line("callJs {\"js\":\"show(1)\"}");
		// callJs loads the script as a javascript: URL in the in-game WebView.
		assertEquals("javascript:show(1)", shadowOf(FatherSDK.instance.webView).getLastLoadedUrl());
		// Page events go to the page's function 1, their words joined by commas; exchangeList is
		// sent as exchangelist.
		Start.line("page exchange 1001 SN42 gold 5");
		Start.line("page textSubmit 1001 e7 hello");
		Start.line("page exchangeList");
		Start.line("back");
		// Both back and closeUrl close the page, leaving webView null and the game frame with a
		// single child.
		assertNull(FatherSDK.instance.webView);
		Start.line("openUrlInGame http://127.0.0.1:8080/other.html");
		Start.line("closeUrl {}");
		assertNull(FatherSDK.instance.webView);
		assertEquals(1, Cocos2dxActivity.instance.getFrameLayout().getChildCount());
		assertEquals(Arrays.asList("1 <- 1001,SN42,gold,5", "1 <- 1001,e7,hello", "1 <- exchangelist"), lua());
	}
}
