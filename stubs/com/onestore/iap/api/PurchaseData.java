/*
 * Stand-in for the ONE store in-app purchase SDK (IAP API v5; a billing service, not rebuilt). It
 * answers unpaid: see PurchaseClient for its one static seam.
 * toString() is the purchase JSON, the receipt.
 */
package com.onestore.iap.api;

import org.json.simple.JSONObject;

public class PurchaseData {
	private final String productId;
	private final String productType;
	private final String orderId;
	private final String purchaseId;
	private final String packageName;
	private final String developerPayload;

	public PurchaseData(String productId, String productType, String orderId, String purchaseId, String packageName, String developerPayload) {
		this.productId = productId;
		this.productType = productType;
		this.orderId = orderId;
		this.purchaseId = purchaseId;
		this.packageName = packageName;
		this.developerPayload = developerPayload;
	}

	public String getProductId() {
		return productId;
	}

	String getProductType() {
		return productType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getSignature() {
		return Integer.toHexString(toString().hashCode());
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public String getPackageName() {
		return packageName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		json.put("orderId", orderId);
		json.put("packageName", packageName);
		json.put("productId", productId);
		json.put("purchaseId", purchaseId);
		json.put("developerPayload", developerPayload);
		return json.toJSONString();
	}
}
