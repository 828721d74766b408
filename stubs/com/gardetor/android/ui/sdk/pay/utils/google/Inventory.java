/*
 * Stand-in for the store-billing helper set (Google Play in-app billing; a billing service, not
 * rebuilt). It answers unpaid: see IabHelper for its one static seam.
 */
package com.gardetor.android.ui.sdk.pay.utils.google;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> purchases) {
		this.purchases = new HashMap<String, Purchase>(purchases);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
