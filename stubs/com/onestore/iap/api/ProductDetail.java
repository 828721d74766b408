/*
 * Stand-in for the ONE store in-app purchase SDK (IAP API v5; a billing service, not rebuilt). It
 * answers unpaid: see PurchaseClient for its one static seam.
 */
package com.onestore.iap.api;

public class ProductDetail {
	private final String productId;
	private final String type;

	ProductDetail(String productId, String type) {
		this.productId = productId;
		this.type = type;
	}

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}
}
