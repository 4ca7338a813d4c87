/*
 * Covers the SDK's core flows against the test server: binding and login, auto-login on the same
 * device, a refused bind, init failing with the server stopped, downloading an update before init,
 * ImSdkHolder's handling of raw Messages, the update query ending on an answer for another
 * command, asset copying, and a database helper outliving logout. Results come back as events
 * awaited by code, and the tests read result code 10001 as success and 20001 as failure. Each test
 * creates its own ImTestSupport and closes it afterwards.
 */
package com.fenberix.im.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;

import com.fenberix.im.sdk.lib.asset.AssetsUtil;
import com.fenberix.im.sdk.lib.config.ImSdkConfig;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.json.ThirdBindInfo;
import com.fenberix.im.sdk.lib.logic.http.HttpUpdateInfoPostRequest;
import com.fenberix.im.sdk.lib.logic.model.JsonReqRespObj;
import com.fenberix.im.sdk.lib.logic.model.LocalStroeUpdateInfo;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;
import com.fenberix.im.sdk.lib.mode.OSMessageInfo;
import com.fenberix.im.sdk.lib.service.VioceService;
import com.fenberix.im.sdk.lib.utils.VersionUtil;
import com.fenberix.imsdk.db.DbOpenHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImSdkCoreTest {

	private ImTestSupport im;

	@Before
	public void setUp() throws Exception {
		// Each code these tests pass to im.await appears in this list.
		im = new ImTestSupport(10010, 1001, 1036, 1039, 110, 1029);
	}

	@After
	public void tearDown() {
		im.close();
	}

	@Test
	public void bindLoginQueryUpdateAndLogout() {
		FenberixImSdk sdk = im.init(10001);
		MessageEvent login = im.bind(sdk, "7889733", "fox");
		ImUserInfo user = (ImUserInfo) login.getMessage().getResultBody();
		assertEquals(10001, login.getMessage().getResultCode());
		assertEquals("fox", user.getNickName());
		assertEquals(user.getOpenId(), FenberixImSdk.login_uid);
		// Login starts VioceService, passing the user's open id as the long extra "fenberixId".
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VioceService.class.getName(), started.getComponent().getClassName());
		assertEquals(Long.parseLong(user.getOpenId()), started.getLongExtra("fenberixId", 0));
		assertTrue(sdk.getFrienList().isEmpty());
		// The database file name is the open id followed by my_im.db, so each account gets its own
		// database.
		assertEquals(user.getOpenId() + "my_im.db", DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabaseName());

		// binding the same game user again finds the same account
		assertEquals(user.getOpenId(), ((ImUserInfo) im.bind(sdk, "7889733", "fox").getMessage().getResultBody()).getOpenId());

		// Querying by the game user id answers on 1039 with the fenberix id the account was bound
		// to.
		sdk.QueryThirdBindInfo("7889733");
		ThirdBindInfo bind = (ThirdBindInfo) im.await(1039).getMessage().getResultBody();
		assertEquals(user.getOpenId(), bind.getFenberixId() + "");
		sdk.updateLoginUserInfo();
		assertEquals(user.getOpenId(), ((ImUserInfo) im.await(1036).getMessage().getResultBody()).getOpenId());

		sdk.logout();
		// Logout answers on 110 and clears the static userInfo.
		assertEquals(10001, im.await(110).getMessage().getResultCode());
		assertEquals(null, FenberixImSdk.userInfo);
	}

	@Test
	public void autoLoginFindsTheAccountBoundOnThisDevice() {
		FenberixImSdk sdk = im.init(10001);
		sdk.autoLogin("game", null);
		// With no account bound on the device yet, auto-login fails with 20001.
		assertEquals(20001, im.await(1001).getMessage().getResultCode());
		String openId = ((ImUserInfo) im.bind(sdk, "42", "owl").getMessage().getResultBody()).getOpenId();
		sdk.logout();
		im.await(110);
		sdk.autoLogin("game", null);
		// After bind and logout, auto-login finds the account the bind created.
		assertEquals(openId, ((ImUserInfo) im.await(1001).getMessage().getResultBody()).getOpenId());
	}

	@Test
	public void initFailsWithoutServerAndRefusedBindCarriesServerText() {
		FenberixImSdk sdk = im.init(10001);
		// A payload that is not JSON is refused, and the server's text, starting "bind refused",
		// is passed through as the result body.
		sdk.Binding("not json", "game", null);
		MessageEvent refused = im.await(1001);
		assertEquals(20001, refused.getMessage().getResultCode());
		assertTrue(refused.getMessage().getResultBody().toString().startsWith("bind refused"));
		sdk.onDestroy();

		// Once the server is stopped, init must report 20001.
		im.server.stop();
		im.init(20001);
	}

	@Test
	public void newerVersionGivenByTheServerIsDownloadedBeforeInit() throws Exception {
		// The server offers version 101 with a three-byte jar, which init must fetch before it
		// completes.
		im.server.setUpdate(101, "im_update.jar", new byte[] { 1, 2, 3 }, 1);
		im.init(10001);
		assertTrue(new File(ImSdkConfig.getInstance().getJarOutputPath(), "im_update.jar").exists());
		// Besides the jar, the stored update info has to record version 101.
		LocalStroeUpdateInfo stored = VersionUtil.getStroeUpdateInfo(ImSdkConfig.getInstance().getStoreName(),
				ImSdkConfig.getInstance().getStoreKey());
		assertEquals(101, stored.getVerSionNumber());
	}

	@Test
	public void holderRejectsBadLoginBodyAndKeepsOnlyType0OsNotices() {
		FenberixImSdk sdk = im.init(10001);
		im.bind(sdk, "7", "cat");
		ImSdkHolder holder = new ImSdkHolder(sdk);
		// A 1001 message whose obj is a String instead of a user is reported as a failed login
		// with 20001.
		holder.handleMessage(Message.obtain(null, 1001, 10001, 0, "not a user"));
		assertEquals(20001, im.await(1001).getMessage().getResultCode());

		// Fields are separated by "|", with the type first: the type-1 notice is dropped, and for
		// "0|2|hello|more" the scope is 2, the text is "hello" and the extra field is ignored.
		holder.handleMessage(Message.obtain(null, 1029, 10001, 0, "1|0|ignored"));
		holder.handleMessage(Message.obtain(null, 1029, 10001, 0, "0|2|hello|more"));
		OSMessageInfo os = (OSMessageInfo) im.await(1029).getMessage().getResultBody();
		assertEquals("hello", os.getOs_msg());
		assertEquals(2, os.getOs_scope());
		assertEquals(1, sdk.getOSMessageInfoList().size());
		// The bad login body at the start did not clear the user logged in earlier.
		assertNotNull(FenberixImSdk.userInfo);
	}

	@Test
	public void updateAnswerOfAnotherCommandEndsTheQuery() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// The answer carries CMD 102, a different command from the update query, and the query
			// must still return.
			byte[] answer = "{\"CMD\":102,\"OBJ\":{}}".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		http.start();
		// The query is sent to this local server through the imsdk.port property.
		System.setProperty("imsdk.port", String.valueOf(http.getAddress().getPort()));
		// A daemon thread with a 5 s join makes a query that never returns fail the test instead
		// of blocking the JVM.
		Thread query = new Thread(() -> HttpUpdateInfoPostRequest.checkUpdateInfo(new JsonReqRespObj()));
		query.setDaemon(true);
		query.start();
		query.join(5000);
		http.stop(0);
		assertFalse(query.isAlive());
	}

	@Test
	public void failedOpenIdReplyEndsTheWaitForIt() {
		FenberixImSdk sdk = FenberixImSdk.getInstance();
		// A 1020 reply with 20001 must still set getOpenIdTag, so nothing goes on waiting for the
		// open id.
		new ImSdkHolder(sdk).handleMessage(Message.obtain(null, 1020, 20001, 0, "unknown user"));
		assertTrue(sdk.getOpenIdTag);
	}

	@Test
	public void assetIsCopiedToTheAppsFiles() {
		// copyAssetToInternal returns true when camera.png has been copied into the app's files.
		assertTrue(AssetsUtil.copyAssetToInternal(RuntimeEnvironment.getApplication(), "camera.png"));
	}

	@Test
	public void aHelperKeptOverLogoutStillOpensItsDatabase() {
		// no login: its friend list and blacklist saves would still be writing when logout closes
		FenberixImSdk sdk = im.init(10001);
		// The helper is obtained before logout and used after it.
		DbOpenHelper helper = DbOpenHelper.getInstance(RuntimeEnvironment.getApplication());
		sdk.logout();
		assertTrue(helper.getDbReadableDatabase().isOpen());
		helper.close();
	}
}
