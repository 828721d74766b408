/*
 * Stand-in for the store-billing helper set (Google Play in-app billing; a billing service, not
 * rebuilt). It answers unpaid: see IabHelper for its one static seam.
 */
package com.gardetor.android.ui.sdk.pay.utils.google;

import org.json.simple.JSONObject;

public class Purchase {
	private final String sku;
	private final String orderId;
	private final String developerPayload;
	private final String token;

	public Purchase(String sku, String orderId, String developerPayload, String token) {
		this.sku = sku;
		this.orderId = orderId;
		this.developerPayload = developerPayload;
		this.token = token;
	}

	public String getProductId() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	@SuppressWarnings("unchecked")
	public String getOriginalJson() {
		JSONObject json = new JSONObject();
		json.put("orderId", orderId);
		json.put("productId", sku);
		json.put("developerPayload", developerPayload);
		json.put("purchaseToken", token);
		return json.toJSONString();
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + getOriginalJson();
	}
}
