/*
 * Stand-in for the store-billing helper set (Google Play in-app billing; a billing service, not
 * rebuilt). It answers unpaid: see IabHelper for its one static seam.
 * Setup succeeds; a purchase flow for an owned product answers response 7 at once, else it
 * starts the store's purchase screen for a result, and that result comes back paid when
 * purchaseFlowPaid is set (a purchase of the requested sku and payload, with an order id and
 * token made here), else unpaid (user canceled); the inventory lists the owned purchases;
 * consuming an owned purchase removes it, consuming one not owned fails. ownedPurchases and
 * purchaseFlowPaid are the seam: only test code may put an owned purchase there or set paid.
 */
package com.gardetor.android.ui.sdk.pay.utils.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	/** The seam: owned, unconsumed purchases by sku, and whether a purchase flow is answered paid. */
	public static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<String, Purchase>();
	public static boolean purchaseFlowPaid = false;
	private static int orderCount = 0;

	private boolean debugLog = false;
	private int purchaseRequestCode = 0;
	private String purchaseSku = null;
	private String purchasePayload = null;
	private OnIabPurchaseFinishedListener purchaseListener = null;

	public IabHelper(Context ctx, String base64PublicKey) {}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(ownedPurchases));
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				boolean owned = purchase != null && ownedPurchases.get(purchase.getProductId()) != null && ownedPurchases.get(purchase.getProductId()).getToken().equals(purchase.getToken());
				if (owned) ownedPurchases.remove(purchase.getProductId());
				listener.onConsumeFinished(purchase, owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume") : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (debugLog) Log.d("IabHelper", "launchPurchaseFlow " + sku);
		if (ownedPurchases.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item Already Owned"), null);
			return;
		}
		purchaseRequestCode = requestCode;
		purchaseSku = sku;
		purchasePayload = extraData;
		purchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_OK && purchaseFlowPaid) {
			orderCount++;
			Purchase purchase = new Purchase(purchaseSku, "GPA." + orderCount, purchasePayload, "token-" + orderCount);
			ownedPurchases.put(purchaseSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
		}
		return true;
	}

	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
