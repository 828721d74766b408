/*
 * Asks Android which runtime permissions the app still lacks and whether a refused one can still
 * be asked for. It also sends the request through the activity and builds the intent for the app's
 * page in system settings. No permission state is kept here, so each call reflects the user's
 * latest choice.
 */
package com.gardetor.android.ui.sdk.MAppPermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions (API 23 and up): what is not granted, what is denied for good, the request,
 * and the app-settings screen (action 29132).
 */
public class AppPermissionUtils {
	public static final int ACTION_APP_DETAILS_SETTINGS = 29132;

	private static AppPermissionUtils instance = null;

	public static AppPermissionUtils getInstance() {
		if (instance == null) instance = new AppPermissionUtils();
		return instance;
	}

	/**
	 * For {CAMERA, RECORD_AUDIO} with only CAMERA granted, the result is {RECORD_AUDIO}. Input
	 * order is kept, an empty input gives an empty array, and a null ctx or list gives null.
	 */
	public String[] checkDoNotAllowPermissions(Activity act, Context ctx, String[] permissions) {
		if (ctx == null || permissions == null) return null;
		List<String> doNotAllowPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			if (ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) doNotAllowPermissions.add(permission);
		}
		return doNotAllowPermissions.toArray(new String[0]);
	}

	public boolean isDoNotShowAndPermissionDenied(Activity act, Context ctx, String permission) {
		// shouldShowRequestPermissionRationale is also false before the permission was ever asked,
		// so true here can mean either a first request or a refusal with do-not-ask-again.
		return ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && !act.shouldShowRequestPermissionRationale(permission);
	}

	public void requestPermissions(Activity act, String[] permissions, int requestCode) {
		if (act != null && permissions != null) act.requestPermissions(permissions, requestCode);
	}

	public Intent getActionIntent(int actionCode, String packageName) {
		// Only code 29132 maps to an intent; every other code returns null.
		if (actionCode != ACTION_APP_DETAILS_SETTINGS) return null;
		// The package: URI names which app's details page the settings screen opens.
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
	}
}
