package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * A stand-in for Google Play in-app billing (the IabHelper client and the store behind it). The
 * store answers every purchase flow unpaid (user canceled); only a test's own call to
 * setPurchase makes the next flow for an item paid. Paid items stay owned until consumed. Each
 * setup prints the key it was made with.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	static final HashMap<String, String> paid = new HashMap<String, String>();
	static final List<Purchase> owned = new ArrayList<Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/** For tests only: the next purchase flow for sku is paid and gets orderId. */
	public static void setPurchase(String sku, String orderId) {
		paid.put(sku, orderId);
	}

	/** The key that the last setup was made with. */
	public static String setUpKey;
	private final String base64PublicKey;

	public IabHelper(Context context, String base64PublicKey) {
		this.base64PublicKey = base64PublicKey;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setUpKey = base64PublicKey;
		System.out.println("google billing: set up with key " + base64PublicKey);
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Answers at once, unlike Google's IabHelper, which opens the store's buy screen and answers
	 * through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		String orderId = paid.remove(sku);
		if (orderId == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "unpaid"), null);
			return;
		}
		Purchase purchase = new Purchase(orderId, sku, extraData, UUID.randomUUID().toString());
		owned.add(purchase);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "paid"), purchase);
	}

	/** The store answers without a screen, so no activity result is ever its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "ok"), new Inventory(owned));
	}

	/**
	 * Answers on the calling thread; Google's IabHelper consumes on a background thread.
	 */
	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) {
			if (owned.remove(purchase)) {
				results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "consumed"));
			} else {
				results.add(new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "not owned"));
			}
		}
		listener.onConsumeMultiFinished(purchases, results);
	}

	public void dispose() {
	}
}
