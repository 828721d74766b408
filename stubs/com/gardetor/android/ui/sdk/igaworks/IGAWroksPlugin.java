/*
 * Stand-in for the IGAWorks ad/marketing SDK (an ad service, not rebuilt), under the package that
 * MainActivity imports: each call is logged with its arguments, and the push and night-push
 * switches it was given are kept.
 */
package com.gardetor.android.ui.sdk.igaworks;

import android.app.Activity;
import android.util.Log;

public class IGAWroksPlugin {
	private static final String TAG = "IGAWorks";
	private static IGAWroksPlugin instance = null;

	private boolean pushEnable = true;
	private boolean nightPushEnable = true;

	public static IGAWroksPlugin getInstance() {
		if (instance == null) instance = new IGAWroksPlugin();
		return instance;
	}

	public boolean isPushEnable() {
		return pushEnable;
	}

	public boolean isNightPushEnable() {
		return nightPushEnable;
	}

	public void setPushIcon(String largeIconName, String smallIconName) {
		Log.i(TAG, "setPushIcon(" + largeIconName + ", " + smallIconName + ")");
	}

	public void firstTimeExperience(String activityName) {
		Log.i(TAG, "firstTimeExperience(" + activityName + ")");
	}

	public void retention(String activityName) {
		Log.i(TAG, "retention(" + activityName + ")");
	}

	public void purchaseCompleteLog(String orderID, String productID, String productName, double price, String categoryName) {
		Log.i(TAG, "purchaseCompleteLog(" + orderID + ", " + productID + ", " + productName + ", " + price + ", " + categoryName + ")");
	}

	public void pushEnable(boolean isEnable) {
		pushEnable = isEnable;
		Log.i(TAG, "pushEnable(" + isEnable + ")");
	}

	public void nightPushEnable(boolean isEnable) {
		nightPushEnable = isEnable;
		Log.i(TAG, "nightPushEnable(" + isEnable + ")");
	}

	public void protectSessionTracking(Activity activity) {
		Log.i(TAG, "protectSessionTracking(" + activity.getLocalClassName() + ")");
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume(" + activity.getLocalClassName() + ")");
	}

	public void onPause() {
		Log.i(TAG, "onPause()");
	}
}
