/*
 * Drives MySDK's Lua-facing jobs by feeding Start.line commands: Lua calls such as "sdkLogin {}",
 * activity results such as "result 64206 ok ...", and sharesdk events. Each test then checks the
 * "n <- value" answers recorded for Lua function n, the intents that were started, and the billing
 * and statistics fields. launch clears the recorded answers before Start.launch. The After method
 * puts FatherSDK.buyCallBack back to -1. Both live in static fields that would otherwise carry
 * over into the next test.
 */
package com.lanmetec.aimacau.en.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.android.vending.billing.IabHelper;
import com.prinorex.carsino.star.sdk.FatherSDK;
import com.umeng.analytics.MobclickAgent;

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

import start.CameraDevice;
import start.Start;

/** MySDK's jobs (login, share, pay, scan, customer service, statistics) as the start makes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = CameraDevice.class)
public class MySDKTest {

	/**
	 * A signed-in profile whose picture is an asset path. The login copies that picture to
	 * camera.png in the external cache, 125 pixels wide.
	 */
	static final String ANN = "user={\"id\":\"t1\",\"name\":\"Ann Lee\",\"last_name\":\"Lee\",\"picture\":\"src/main/assets/camera.png\"}";

	@Before
	public void launch() throws Exception {
		Cocos2dxLuaJavaBridge.received.clear();
		Start.launch();
	}

	@After
	public void forgetLuaBuyFunction() {
		FatherSDK.buyCallBack = -1;
	}

	static List<String> lua() {
		return Cocos2dxLuaJavaBridge.received;
	}

	/**
	 * The action extra of the newest started intent, which is the page the last command opened.
	 */
	static String lastPage() {
		return Start.started.get(Start.started.size() - 1).getStringExtra("action");
	}

	@Test
	public void sdkLoginSendsTheProfileAndSkipsTheSignInWhenSignedIn() {
		// The second sdkLogin, made while signed in, answers function 2 with the same profile
		// without opening another sign-in page, so only one intent is started.
		Start.line("sdkLogin {}");
		Start.line("result 64206 ok " + ANN);
		Start.line("sdkLogin {}");
		String head = Cocos2dxActivity.instance.getExternalCacheDir() + "/camera.png";
		// In the profile, last_name fills both last_name and userName, id becomes snsId, and head
		// is the cached picture path.
		String profile = "{\"last_name\":\"Lee\",\"head\":\"" + head + "\",\"snsId\":\"t1\",\"userName\":\"Lee\"}";
		assertEquals(Arrays.asList("1 <- " + profile, "2 <- " + profile), lua());
		assertEquals(1, Start.started.size());
		assertEquals(125, BitmapFactory.decodeFile(head).getWidth());
	}

	@Test
	public void sdkLoginAnswersFalseOnCancelOrWithoutPictureAndSignsOut() {
		// A cancel answers false, and so does a user without a picture. After sdkLoginOut the
		// third sdkLogin opens a sign-in page again, making three pages, and has no answer yet.
		Start.line("sdkLogin {}");
		Start.line("result 64206 cancel");
		Start.line("sdkLogin {}");
		Start.line("result 64206 ok user={\"id\":\"t2\",\"name\":\"Bo Chen\",\"last_name\":\"Chen\"}");
		Start.line("sdkLoginOut {}");
		Start.line("sdkLogin {}");
		assertEquals(Arrays.asList("1 <- false", "2 <- false"), lua());
		assertEquals(3, Start.started.size());
	}

	@Test
	public void shareOpensTheLinkPageAndSharePassiveTheStory() {
		// share opens a link page whose text joins title and text with a colon. After result
		// 64207, sharePassive opens a story page. Neither command answers Lua.
		Start.line("share {\"url\":\"https://game.example/news\",\"title\":\"Big win\",\"text\":\"500 gold\"}");
		assertEquals("share link https://game.example/news Big win: 500 gold", lastPage());
		Start.line("result 64207 ok postId=p1");
		Start.line("sharePassive {}");
		assertEquals("share story games.plays {game=Game} preview game", lastPage());
		assertTrue(lua().isEmpty());
	}

	@Test
	public void shareSdkLoginSendsTheUserIdOrFalse() {
		Start.line("sharesdk login {\"type\":\"facebook\"}");
		Start.line("sharesdk signIn fb-1");
		Start.line("sharesdk login {\"type\":\"qq\"}");
		Start.line("sharesdk cancel");
		Start.line("sharesdk login {\"type\":\"wechat\"}");
		Start.line("sharesdk signIn wx-1");
		// Expected order: fb-1 to function 1, false to 2 after the cancel, and wx-1 to function 3
		// twice.
		assertEquals(Arrays.asList("1 <- fb-1", "2 <- false", "3 <- wx-1", "3 <- wx-1"), lua());
	}

	@Test
	public void purchasesAreUnpaid() {
		// Commands take function ids 1 to 5 in turn. With nothing paid, pay (2) and rePay (3)
		// answer false and getSendPurchase (4) lists nothing. consume answers buyInit's function
		// 1, not its own.
		Start.line("buyInit {}");
		Start.line("pay {\"payType\":\"google\",\"productId\":\"gold100\",\"orderId\":\"A1\"}");
		Start.line("rePay {\"productId\":\"gold100\",\"orderId\":\"A1\"}");
		Start.line("getSendPurchase {}");
		Start.line("consume {}");
		assertEquals(Arrays.asList("2 <- false", "3 <- false", "4 <- []", "1 <- []"), lua());
	}

	@Test
	public void luasKeySetsBillingUp() {
		Start.line("setKey K64");
		assertEquals("K64", IabHelper.setUpKey);
	}

	@Test
	public void aPaidPurchaseStaysOwnedUntilConsumedWhereLuaHearsOfIt() {
		IabHelper.setPurchase("gold100", "GPA.1");
		Start.line("pay {\"payType\":\"google\",\"productId\":\"gold100\",\"orderId\":\"A2\"}");
		Start.controller.pause().resume();
		Start.line("getSendPurchase {}");
		Start.line("buyInit {}");
		Start.line("consume {}");
		Start.line("getSendPurchase {}");
		// The paid string is read back from the first answer so that the later lists can be
		// compared with it exactly.
		String paid = lua().get(0).substring("1 <- ".length());
		assertTrue(paid, paid.contains("GPA.1") && paid.contains("A2"));
		// pay is 1, getSendPurchase 2, buyInit 3, consume 4 and the last getSendPurchase 5. The
		// purchase stays listed until consume reports it to buyInit's function 3, and afterwards
		// nothing is listed.
		assertEquals(Arrays.asList("1 <- " + paid, "2 <- [" + paid + "]", "3 <- [" + paid + "]", "5 <- []"), lua());
	}

	@Test
	public void scanCodeSendsTheCodeOrNullOnCancel() {
		Start.line("scanCode {}");
		// A scan answers with result code 1008. ok sends the scan_result value, and cancel sends
		// the text null.
		Start.line("result 1008 ok scan_result=GIFT-42");
		Start.line("scanCode {}");
		Start.line("result 1008 cancel");
		assertEquals(Arrays.asList("1 <- GIFT-42", "2 <- null"), lua());
	}

	@Test
	public void customerServiceOpensMeiQiaWithTheUserAndStopsOnAMissingField() {
		// Within the user map, nickname gets the [Game] prefix, uid fills both appUserId and
		// appUserName, and sex 2 shows as 女.
		Start.line("chat_startCustomerService {\"nickname\":\"Ann\",\"uid\":\"7\",\"age\":20,\"sex\":2,"
				+ "\"coins\":500,\"score\":7,\"snsType\":1,\"level\":3}");
		Intent talk = Start.started.get(0);
		assertTrue(talk.getStringExtra("text"), talk.getStringExtra("text").startsWith(
				"channel=1001 user={age=20, appNickName=[Game]Ann, appUserId=7, appUserName=7, sex=女}"));
		// Without the other fields no page is started, so the count stays at one.
		Start.line("chat_startCustomerService {\"nickname\":\"Ann\",\"uid\":\"7\"}");
		assertEquals(1, Start.started.size());
	}

	@Test
	public void statisticsAndLifecycleReachMobclickAgent() {
		Start.line("count_eventString {\"event\":\"win\"}");
		assertEquals("onEvent win", MobclickAgent.last);
		Start.line("count_eventTwoString {\"event\":\"buy\",\"label\":\"gold100\"}");
		assertEquals("onEvent buy gold100", MobclickAgent.last);
		Start.controller.pause();
		assertEquals("onPause", MobclickAgent.last);
		Start.controller.resume();
		assertEquals("onResume", MobclickAgent.last);
	}
}
