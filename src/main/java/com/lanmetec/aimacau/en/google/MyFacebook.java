/*
 * Wraps Facebook login and the share dialogs for the game, keeping all state in static fields. The
 * static login, postLink and postOpenGraph methods use that state after one instance's init has
 * run. Both the login and share callbacks register on one CallbackManager, whose results arrive
 * only when the activity forwards onActivityResult. A successful login hands the user id to the
 * stored MySDKFacebookCallBack. A cancelled or failed login, and every share outcome, reach Lua as
 * strings on the GL thread, and a callback id of 0 suppresses the call.
 */
package com.lanmetec.aimacau.en.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.lanmetec.aimacau.facebook.MySDKFacebookCallBack;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Facebook login, profile and sharing for MySDK. A cancelled or failed login answers "false" to the
 * login callback's Lua function; a share answers "true" or "false" to the Lua function given, where
 * one is given (0: none).
 */
public class MyFacebook {

	static Activity act;
	static CallbackManager callbackManager;
	static ShareDialog shareDialog;
	/**
	 * Replaced on every login call, so the login callbacks answer whichever caller asked last.
	 */
	static MySDKFacebookCallBack loginCallBack;
	/**
	 * Id of the Lua function that hears the current share's result; 0 means none. Each postLink or
	 * postOpenGraph call overwrites it.
	 */
	static int shareCallBack;

	public void init(Activity act) {
		MyFacebook.act = act;
		// init must run before any other method, since act, callbackManager and shareDialog stay
		// null until it does.
		FacebookSdk.sdkInitialize(act.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				JsonObject jo = new JsonObject();
				jo.addProperty("id", result.getAccessToken().getUserId());
				loginCallBack.callBack(jo);
			}

			@Override
			public void onCancel() {
				// Reads the callback stored by login, so this expects the flow to have been
				// started through login.
				toLua(loginCallBack.callBackFunction, "false");
			}

			@Override
			public void onError(FacebookException error) {
				toLua(loginCallBack.callBackFunction, "false");
			}
		});
		shareDialog = new ShareDialog(act);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				toLua(shareCallBack, "true");
			}

			@Override
			public void onCancel() {
				toLua(shareCallBack, "false");
			}

			@Override
			public void onError(FacebookException error) {
				toLua(shareCallBack, "false");
			}
		});
	}

	public static boolean isLogin() {
		// Counts as logged in whenever the SDK holds a current access token.
		return AccessToken.getCurrentAccessToken() != null;
	}

	public static void login(MySDKFacebookCallBack callBack) {
		loginCallBack = callBack;
		LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("public_profile"));
	}

	/** The signed-in user's profile: "id", "name" and "last_name". */
	public void getLoginPlayerMsg(MySDKFacebookCallBack callBack) {
		Profile profile = Profile.getCurrentProfile();
		JsonObject jo = new JsonObject();
		jo.addProperty("id", profile.getId());
		jo.addProperty("name", profile.getName());
		jo.addProperty("last_name", profile.getLastName());
		callBack.callBack(jo);
	}

	/** Opens the link dialog for jo: "url", "title" and "text". */
	public static void postLink(int callBack, JsonObject jo) {
		shareCallBack = callBack;
		shareDialog.show(new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(jo.get("url").getAsString()))
				.setContentTitle(jo.get("title").getAsString())
				.setContentDescription(jo.get("text").getAsString()).build());
	}

	/** Opens the dialog for the story "plays" this game; the Lua function of callBack hears the answer. */
	public static void postOpenGraph(MySDKFacebookCallBack callBack) {
		// A null callback becomes 0, which toLua ignores.
		shareCallBack = callBack == null ? 0 : callBack.callBackFunction;
		ShareOpenGraphAction action = new ShareOpenGraphAction.Builder().setActionType("games.plays")
				.putString("game", act.getString(R.string.facebook_app_name)).build();
		shareDialog.show(new ShareOpenGraphContent.Builder().setAction(action)
				.setPreviewPropertyName("game").build());
	}

	public static void logout(int callBack) {
		LoginManager.getInstance().logOut();
		// Always reports "true" right after logOut; no outcome is checked.
		toLua(callBack, "true");
	}

	public void FBLogout() {
		// Passes 0, so no Lua function is told.
		logout(0);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards to the shared manager so that the login and share callbacks registered in init
		// can fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	static void toLua(final int callBack, final String text) {
		// Here 0 is the "no callback" value, unlike AppActivity and FatherSDK, which use -1.
		if (callBack == 0) {
			return;
		}
		Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, text);
			}
		});
	}
}
