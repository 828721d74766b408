/*
 * Stand-in for the ONE store in-app purchase SDK (IAP API v5; a billing service, not rebuilt). It
 * answers unpaid: see PurchaseClient for its one static seam.
 * Connecting and the billing check succeed; a purchase flow starts the store's purchase screen
 * for a result, and handlePurchaseData answers paid when purchaseFlowPaid is set (a purchase of
 * the requested product, type and payload, with an order id and purchase id made here), else
 * unpaid (RESULT_USER_CANCELED), or RESULT_ITEM_ALREADY_OWNED for an owned product; purchase
 * queries list the owned purchases of a type; consuming an owned purchase removes it, consuming
 * one not owned fails. ownedPurchases and purchaseFlowPaid are the seam: only test code may put an
 * owned purchase there or set paid.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PurchaseClient {
	public static final String ACTION_PURCHASE = "com.onestore.iap.PURCHASE";

	/** The seam: owned, unconsumed purchases by product id, and whether a purchase flow is answered paid. */
	public static final Map<String, PurchaseData> ownedPurchases = new LinkedHashMap<String, PurchaseData>();
	public static boolean purchaseFlowPaid = false;
	private static int orderCount = 0;

	private ServiceConnectionListener connectionListener = null;
	private String flowProductId = null;
	private String flowProductType = null;
	private String flowPayload = null;
	private String flowPackageName = null;
	private PurchaseFlowListener flowListener = null;

	public PurchaseClient(Context context, String base64PublicKey) {}

	public void connect(final ServiceConnectionListener listener) {
		connectionListener = listener;
		post(new Runnable() {
			public void run() {
				if (connectionListener != null) connectionListener.onConnected();
			}
		});
	}

	public void terminate() {
		connectionListener = null;
		flowListener = null;
	}

	public boolean handleLoginData(Intent data) {
		return false;
	}

	public boolean handlePurchaseData(Intent data) {
		if (flowListener == null) return false;
		PurchaseFlowListener listener = flowListener;
		flowListener = null;
		if (ownedPurchases.containsKey(flowProductId)) {
			listener.onError(IapResult.RESULT_ITEM_ALREADY_OWNED);
		} else if (purchaseFlowPaid) {
			orderCount++;
			PurchaseData purchaseData = new PurchaseData(flowProductId, flowProductType, "OS." + orderCount, "P" + orderCount, flowPackageName, flowPayload);
			ownedPurchases.put(flowProductId, purchaseData);
			listener.onSuccess(purchaseData);
		} else {
			listener.onError(IapResult.RESULT_USER_CANCELED);
		}
		return true;
	}

	public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onSuccess();
			}
		});
	}

	public void queryProductsAsync(int apiVersion, final ArrayList<String> productIds, String productType, final QueryProductsListener listener) {
		post(new Runnable() {
			public void run() {
				List<ProductDetail> details = new ArrayList<ProductDetail>();
				for (String productId : productIds) details.add(new ProductDetail());
				listener.onSuccess(details);
			}
		});
	}

	public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
		post(new Runnable() {
			public void run() {
				List<PurchaseData> owned = new ArrayList<PurchaseData>();
				for (PurchaseData purchaseData : ownedPurchases.values())
					if (purchaseData.getProductType().equals(productType)) owned.add(purchaseData);
				listener.onSuccess(owned, productType);
			}
		});
	}

	public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
		post(new Runnable() {
			public void run() {
				if (purchaseData != null && ownedPurchases.remove(purchaseData.getProductId()) != null)
					listener.onSuccess(purchaseData);
				else
					listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
			}
		});
	}

	public boolean launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId, String productName, String productType, String developerPayload, String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
		if (activity == null || productId == null || productType == null) return false;
		flowProductId = productId;
		flowProductType = productType;
		flowPayload = developerPayload;
		flowPackageName = activity.getPackageName();
		flowListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("productId", productId), requestCode);
		return true;
	}

	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public interface ServiceConnectionListener {
		void onConnected();

		void onDisconnected();

		void onErrorNeedUpdateException();
	}

	public interface BillingSupportedListener {
		void onSuccess();

		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface PurchaseFlowListener {
		void onSuccess(PurchaseData purchaseData);

		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface QueryPurchaseListener {
		void onSuccess(List<PurchaseData> purchaseDataList, String productType);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();

		void onError(IapResult result);
	}

	public interface ConsumeListener {
		void onSuccess(PurchaseData purchaseData);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();

		void onError(IapResult result);
	}

	public interface LoginFlowListener {
		void onSuccess();

		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface QueryProductsListener {
		void onSuccess(List<ProductDetail> productDetails);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();

		void onError(IapResult result);
	}
}
