package com.zentevik.nanse.google;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.WidgetMenu;
import com.gardetor.android.ui.sdk.MAppPermission.AppPermissionUtils;
import com.gardetor.android.ui.sdk.igaworks.IGAWroksPlugin;
import com.gardetor.android.ui.sdk.obbfile.ObbFilePlugin;
import com.gardetor.android.ui.sdk.pay.PayPlugin;
import com.gardetor.android.ui.sdk.pay.PayUtils;
import com.gardetor.android.ui.sdk.pay.utils.google.IabHelper;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.google.android.gms.games.Games;
import com.onestore.iap.api.PurchaseClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pgpserver.PgpServer;

/**
 * The host's part, for the console and the tests: the game-service server stand-in on 127.0.0.1,
 * an installed package with a signing certificate, MainActivity launched, and after each step
 * the main looper idled, every started activity run, results delivered back to the starter, and
 * a player's touches, back presses, accounts and permission answers.
 */
public class AppHost {
	public final PgpServer server;
	public final Application app;
	public final List<Activity> activities = new ArrayList<Activity>();
	/** Intents for outside screens, and the request codes they were started for (-1: none). */
	public final List<Intent> otherIntents = new ArrayList<Intent>();
	public final List<Integer> otherRequestCodes = new ArrayList<Integer>();
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
	private final Map<Activity, Activity> starters = new HashMap<Activity, Activity>();
	private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();
	private ShadowActivity.PermissionsRequest answeredRequest = null;

	public AppHost() throws Exception {
		resetStatics();
		server = PgpServer.start();
		System.setProperty(Pgmp2Sdk.PROPERTY_API_URL, server.getBaseUrl());
		app = RuntimeEnvironment.getApplication();
		// An installed APK is signed; Robolectric's package has no signatures of its own.
		PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		packageInfo.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
	}

	/** Launches the game (MainActivity, the launcher) and runs what it starts. */
	public MainActivity launch() {
		MainActivity mainActivity = (MainActivity) run(MainActivity.class, new Intent(app, MainActivity.class), null, -1);
		idle();
		return mainActivity;
	}

	public void stop() {
		server.stop();
	}

	public Activity top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	private Activity run(Class<? extends Activity> cls, Intent intent, Activity starter, int requestCode) {
		if (top() != null) controllers.get(top()).pause();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Activity activity = controller.get();
		controllers.put(activity, controller);
		activities.add(activity);
		if (starter != null && requestCode >= 0) {
			starters.put(activity, starter);
			requestCodes.put(activity, requestCode);
		}
		return activity;
	}

	/** Idles the main looper until nothing more is started, finished or posted. */
	@SuppressWarnings("unchecked")
	public void idle() {
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			ShadowActivity shadowTop = (top() != null) ? shadowOf(top()) : null;
			Intent intent = (shadowTop != null) ? shadowTop.getNextStartedActivity() : null;
			if (intent != null) {
				changed = true;
				Activity starter = top();
				ShadowActivity.IntentForResult forResult = shadowTop.peekNextStartedActivityForResult();
				int requestCode = -1;
				if (forResult != null && forResult.intent == intent) {
					shadowTop.getNextStartedActivityForResult();
					requestCode = forResult.requestCode;
				}
				Class<?> cls = null;
				try {
					if (intent.getComponent() != null) cls = Class.forName(intent.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					cls = null;
				}
				if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
					// the system's permission request: the player answers it with answerPermissions
				} else if (cls != null && Activity.class.isAssignableFrom(cls)) {
					System.out.println("started: " + cls.getSimpleName());
					run((Class<? extends Activity>) cls, intent, starter, requestCode);
				} else {
					otherIntents.add(intent);
					otherRequestCodes.add(requestCode);
					System.out.println("started: " + intent);
					if (requestCode >= 0) {
						// The player picks the device's Google account when there is one, and
						// finishes any other outside screen (a store's purchase screen).
						boolean isAccountPicker = intent.getAction() != null && intent.getAction().contains("CHOOSE_ACCOUNT");
						boolean noAccount = AccountManager.get(app).getAccountsByType("com.google").length == 0;
						shadowOf(starter).receiveResult(intent, (isAccountPicker && noAccount) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
					}
				}
			}
			for (Activity activity : new ArrayList<Activity>(activities)) {
				if (activity.isFinishing()) {
					changed = true;
					finished(activity);
				}
			}
			if (!changed) return;
		}
	}

	private void finished(Activity activity) {
		boolean wasTop = activity == top();
		activities.remove(activity);
		ActivityController<? extends Activity> controller = controllers.remove(activity);
		if (wasTop) controller.pause();
		controller.stop().destroy();
		System.out.println("finished: " + activity.getClass().getSimpleName());
		Activity starter = starters.remove(activity);
		Integer requestCode = requestCodes.remove(activity);
		if (starter != null && activities.contains(starter)) {
			shadowOf(starter).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		if (wasTop && top() != null) controllers.get(top()).resume();
	}

	/** The dialog on top, when one shows. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (dialog != null && dialog.isShowing()) ? dialog : null;
	}

	/** A player's touch on a view of the top screen or dialog, named by id or text. */
	public boolean tap(String name) {
		boolean tapped = false;
		Dialog dialog = dialog();
		if (dialog instanceof AlertDialog) {
			for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (!tapped && button != null && button.getVisibility() == View.VISIBLE && name.equals(button.getText().toString())) tapped = button.performClick();
			}
		}
		if (!tapped && dialog == null && top() != null) {
			View view = findView(top().getWindow().getDecorView(), name);
			if (view != null) tapped = view.performClick();
		}
		idle();
		return tapped;
	}

	private View findView(View view, String name) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (name.equals(idName(view)) || (view instanceof TextView && name.equals(((TextView) view).getText().toString()))) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findView(((ViewGroup) view).getChildAt(i), name);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static String idName(View view) {
		try {
			return (view.getId() > 0) ? view.getResources().getResourceEntryName(view.getId()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** A player's back press on the top dialog or screen. */
	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else if (top() != null) {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		idle();
	}

	public void addGoogleAccount(String email) {
		shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
	}

	/**
	 * A player's answer to the system permission request of the top screen: the named permissions
	 * (all of the request when none are named) are granted or denied, and the request is answered.
	 */
	public void answerPermissions(boolean grant, String... permissions) {
		ShadowActivity.PermissionsRequest request = (top() != null) ? shadowOf(top()).getLastRequestedPermission() : null;
		if (request == answeredRequest) request = null;
		String[] named = (permissions.length > 0 || request == null) ? permissions : request.requestedPermissions;
		for (String permission : named) {
			if (grant) shadowOf(app).grantPermissions(permission);
			else shadowOf(app).denyPermissions(permission);
		}
		if (request != null) {
			int[] results = new int[request.requestedPermissions.length];
			for (int i = 0; i < results.length; i++) results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
			answeredRequest = request;
			// as the system answers: through the activity's result path, which ends the request in progress
			Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
			shadowOf(top()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
		}
		idle();
	}

	/** What Unity was sent, as "method(message)". */
	public static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg.replace("UnitySendMessage AllSDKManager.", ""));
		return messages;
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Static state of the program and its stand-ins, as a new process has it. */
	public static void resetStatics() throws Exception {
		for (Class<?> cls : new Class<?>[]{Pgmp2Sdk.class, PayPlugin.class, PayUtils.class, PgpLink.class, WidgetMenu.class, IGAWroksPlugin.class, AppPermissionUtils.class, MainActivity.class}) {
			for (Field field : cls.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
				field.setAccessible(true);
				Class<?> type = field.getType();
				field.set(null, type == boolean.class ? false : type == int.class ? 0 : null);
			}
		}
		setStatic(PgpLink.class, "DIRNAME_WEBVIEW", "pgmp/webviewlib");
		PayUtils.isUseCallConsumePurchaseForTest = true;
		for (Field field : ObbFilePlugin.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) continue;
			field.setAccessible(true);
			field.set(ObbFilePlugin.getInstance(), null);
		}
		for (Field field : Games.class.getDeclaredFields()) {
			if (!Map.class.isAssignableFrom(field.getType())) continue;
			field.setAccessible(true);
			((Map<?, ?>) field.get(null)).clear();
		}
		IabHelper.ownedPurchases.clear();
		IabHelper.purchaseFlowPaid = false;
		PurchaseClient.ownedPurchases.clear();
		PurchaseClient.purchaseFlowPaid = false;
	}

	public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
