package com.android.vending.billing;

import com.google.gson.JsonObject;

/** A stand-in for a Google Play purchase: the purchase's own JSON (order, item, token, payload). */
public class Purchase {
	final String originalJson;

	Purchase(String orderId, String sku, String developerPayload, String token) {
		JsonObject jo = new JsonObject();
		jo.addProperty("orderId", orderId);
		jo.addProperty("productId", sku);
		jo.addProperty("purchaseToken", token);
		jo.addProperty("developerPayload", developerPayload);
		originalJson = jo.toString();
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		// Always empty here. Google's Purchase returns the signature Google Play sent with the
		// purchase data.
		return "";
	}
}
