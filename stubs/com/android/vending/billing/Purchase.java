package com.android.vending.billing;

import com.google.gson.JsonObject;

/** A stand-in for a Google Play purchase: the item, the order and the purchase's own JSON. */
public class Purchase {
	String orderId;
	String sku;
	String developerPayload;
	String token;
	String originalJson;

	Purchase(String orderId, String sku, String developerPayload, String token) {
		this.orderId = orderId;
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.token = token;
		JsonObject jo = new JsonObject();
		jo.addProperty("orderId", orderId);
		jo.addProperty("productId", sku);
		jo.addProperty("purchaseToken", token);
		jo.addProperty("developerPayload", developerPayload);
		originalJson = jo.toString();
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return "";
	}
}
