package com.lanmetec.aimacau.en.google;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinorex.carsino.star.sdk.FatherSDK;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Google Play purchases for MySDK. A purchase stays owned until consumed: pay answers the purchase
 * or "false", getSendPurchase lists the owned ones, consume consumes them and tells
 * FatherSDK.buyCallBack which. A purchase is {"purchaseData", "signature"}; answers reach Lua on
 * the GL thread.
 */
public class MyGoogleBuy {

	Activity act;
	IabHelper mHelper;

	public void init(Activity act) {
		this.act = act;
		// FatherSDK.base64Key must be set before init; IabHelper verifies purchase signatures with
		// it.
		mHelper = new IabHelper(act, FatherSDK.base64Key);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// Setup runs asynchronously, and its result is only logged.
				System.out.println("google billing: " + result.getMessage());
			}
		});
	}

	/** obj: "productId" (the item) and "orderId" (the game's order, kept with the purchase). */
	public void pay(JsonObject obj, final int callback) {
		// orderId goes in as the purchase's payload, so it comes back inside purchaseData;
		// RC_REQUEST must reach onActivityResult for the listener to fire.
		mHelper.launchPurchaseFlow(act, obj.get("productId").getAsString(), MySDK.RC_REQUEST,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						// A failed or cancelled flow answers "false"; a success sends the purchase
						// as JSON.
						toLua(callback, result.isSuccess() ? toJson(info).toString() : "false");
					}
				}, obj.get("orderId").getAsString());
	}

	public void rePay(JsonObject obj, int callback) {
		pay(obj, callback);
	}

	public void getSendPurchase(String arg, final int callback) {
		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				JsonArray owned = new JsonArray();
				// The inventory holds only purchases not yet consumed.
				for (Purchase p : inv.getAllPurchases()) {
					owned.add(toJson(p));
				}
				toLua(callback, owned.toString());
			}
		});
	}

	/** Consumes nothing before Lua has given buyCallBack (buyInit), so no purchase goes unheard. */
	public void consume() {
		if (FatherSDK.buyCallBack == -1) {
			return;
		}
		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				// Every owned purchase is consumed in one call.
				mHelper.consumeAsync(inv.getAllPurchases(), new IabHelper.OnConsumeMultiFinishedListener() {
					@Override
					public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
						JsonArray consumed = new JsonArray();
						for (int i = 0; i < purchases.size(); i++) {
							// purchases and results match by index; a purchase that fails to
							// consume stays owned and turns up in the next query.
							if (results.get(i).isSuccess()) {
								consumed.add(toJson(purchases.get(i)));
							}
						}
						toLua(FatherSDK.buyCallBack, consumed.toString());
					}
				});
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy() {
		// Releases the billing connection; mHelper cannot be used after this.
		mHelper.dispose();
	}

	static JsonObject toJson(Purchase p) {
		JsonObject jo = new JsonObject();
		jo.addProperty("purchaseData", p.getOriginalJson());
		jo.addProperty("signature", p.getSignature());
		return jo;
	}

	static void toLua(final int callback, final String text) {
		// Lua runs on the GL thread, so the answer is queued there.
		Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, text);
			}
		});
	}
}
