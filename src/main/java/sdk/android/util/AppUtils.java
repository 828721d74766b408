/*
 * Wraps Resources.getIdentifier for each resource type. It returns 0 when the name is null or
 * empty, the context is null, the lookup throws, or no such resource exists. It also gives fixed
 * platform theme ids, checks for API level 23 (M) or newer, reads the display size in pixels, and
 * writes long text to the debug log in pieces.
 */
package sdk.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Resource lookups by name (0 when missing), platform themes, the API level check, display size
 * and a chunked log.
 */
public class AppUtils {
	/**
	 * Each debug log line carries at most this many characters of the message.
	 */
	private static final int LOG_CHUNK_SIZE = 3000;

	public static int getResId(String name, Context ctx, String packageName) {
		return getIdentifier(name, "id", ctx, packageName);
	}

	public static int getResIdToDrawable(String name, Context ctx, String packageName) {
		return getIdentifier(name, "drawable", ctx, packageName);
	}

	public static int getResIdToLayout(String name, Context ctx, String packageName) {
		return getIdentifier(name, "layout", ctx, packageName);
	}

	public static int getResIdToRaw(String name, Context ctx, String packageName) {
		return getIdentifier(name, "raw", ctx, packageName);
	}

	public static int getResIdToDimen(String name, Context ctx, String packageName) {
		return getIdentifier(name, "dimen", ctx, packageName);
	}

	public static String getResNameToString(String name, Context ctx, String packageName) {
		int resId = getIdentifier(name, "string", ctx, packageName);
		// An unknown name gives an empty string instead of an exception.
		return (resId != 0) ? ctx.getString(resId) : "";
	}

	private static int getIdentifier(String name, String defType, Context ctx, String packageName) {
		try {
			if (name == null || name.isEmpty() || ctx == null) return 0;
			return ctx.getResources().getIdentifier(name, defType, packageName);
		} catch (Exception e) {
			// Errors are printed and turned into 0, the same value getIdentifier returns for an
			// unknown name.
			e.printStackTrace();
		}
		return 0;
	}

	public static int getThemePanel() {
		return android.R.style.Theme_Translucent_NoTitleBar;
	}

	public static int getThemeFullScreen() {
		return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
	}

	public static int getThemeDialogAlert() {
		return android.R.style.Theme_DeviceDefault_Dialog_Alert;
	}

	public static boolean isOverVersion_23() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static int getDisplayWidth(Activity act) {
		return act.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Activity act) {
		return act.getResources().getDisplayMetrics().heightPixels;
	}

	public static void showVeryLongLog(String tag, String prefix, String message) {
		if (message == null) message = "null";
		// A 7000-character message is written as lines of 3000, 3000 and 1000 characters, each
		// with the prefix. An empty message writes nothing, and null is logged as the text "null".
		for (int i = 0; i < message.length(); i += LOG_CHUNK_SIZE) {
			Log.d(tag, prefix + message.substring(i, Math.min(message.length(), i + LOG_CHUNK_SIZE)));
		}
	}
}
