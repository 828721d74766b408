/*
 * Static helpers for the pay package. They read store keys and product lists from the SDK's
 * InitGameVO and show toasts and alert dialogs on the main thread. The class also holds static
 * purchase state that PayGooglePlayActivity reads and writes across instances: the order ID last
 * reported and the last purchase JSON. Each UI helper creates a main-looper Handler and posts a
 * zero-delay Runnable, so callers on any thread can use it. Exceptions are printed and swallowed,
 * and the getters fall back to their initial values.
 */
package com.gardetor.android.ui.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.InitGameVO;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class PayUtils {

	public static boolean isUseCallConsumePurchaseForTest = true;

	/**
	 * Order ID last passed to the success listener; PayGooglePlayActivity compares each new
	 * purchase against it to skip repeats.
	 */
	protected static String beforePurchaseInfoOrderId = null;

	/**
	 * JSON of the latest Google purchase, which PayGooglePlayActivity re-sends on its replay path.
	 */
	protected static JSONObject saveLatestPurchaseInfo = null;

	protected static boolean isLatestPurchaseInfo_Call_PurchaseSuccessListener = false;

	public static final String STORE_TYPE_ONESTORE = "onestore";
	public static final String STORE_TYPE_GOOGLE_PLAY = "google";
	public static final String ONESTORE_KEY_IS_FIRST = "ONESTORE_IS_FIRST";
	public static final String ONESTORE_KEY_MODE_MONTHLY = "ONESTORE_MODE_MONTHLY";
	public static final String ONESTORE_KEY_PAYLOAD = "ONESTORE_PAYLOAD";


	/**
	 * Returns the initial empty value when no InitGameVO is loaded or when reading it throws.
	 */
	public static String getGooglePublicKey() {
		/* 구글 */
		String result = "";
		try {
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
			if (initGameVO != null)
				result = initGameVO.getGooglePublicKey();
			if (Pgmp2Sdk.getInstance().isDebug()) {
				Log.d("PGMP2SDK", "PGMP2SDK, GooglePublicKey : " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	/**
	 * Returns null rather than an empty list when no init data is loaded.
	 */
	public static ArrayList<String> getGoogleInAppProducts() {
		/* 구글 */
		ArrayList<String> result = null;
		try {
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
			if (initGameVO != null) result = initGameVO.getGoogleInAppProducts();
			if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Google pids : " + result);
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	public static String getOneStorePublicKey() {
		/* 원스토어 */
		String result = "";
		try {
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
			if (initGameVO != null)
				result = initGameVO.getOneStorePublicKey();
			if (Pgmp2Sdk.getInstance().isDebug()) {
				Log.d("PGMP2SDK", "PGMP2SDK, OneStorePublicKey : " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	/**
	 * The activity finishes right after the toast is shown, and only when isFinish is true.
	 */
	public static void toast(final Activity activity, final String message, final boolean isFinish){
		Handler mHandler;
		try{
			mHandler = new Handler(Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

					if (activity != null && isFinish == true) {
						activity.finish();
					}
				}
			}, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} /** toast() */

	/**
	 * Uses plain text and an "Ok" button whose click finishes the activity only when isFinish is
	 * true.
	 */
	public static void alert(final Activity activity, final String message, final boolean isFinish){
		alert(activity, message, false, new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int id) { if (activity != null && isFinish == true) { activity.finish(); } } });
	} /** alert() */

	public static void alert(final Activity activity, final String message, final boolean isHtml, final DialogInterface.OnClickListener clickListener){
		Handler mHandler;
		try{
			mHandler = new Handler(Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder bld = new AlertDialog.Builder(activity);

					// When isHtml is true, the message is parsed as HTML markup before display.
					bld.setMessage(isHtml ? Html.fromHtml(message) : message)
							.setPositiveButton("Ok", clickListener)
							.create().show();
				}
			}, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} /** alert() */

	/**
	 * Shows a Yes/No dialog; each button runs its listener, and neither button finishes the
	 * activity unless the listener does.
	 */
	public static void alertDecision(final Activity activity, final String message, final DialogInterface.OnClickListener posListener, final DialogInterface.OnClickListener negaListener){
		Handler mHandler;
		try{
			mHandler = new Handler(Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder bld = new AlertDialog.Builder(activity);

					bld.setMessage(message)
							.setPositiveButton("Yes", posListener)
							.setNegativeButton("No", negaListener)
							.create().show();
				}
			}, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} /** alertDecision() */

	/**
	 * Same as alertDecision, with a third neutral button wired to neutralListener, which
	 * PayGooglePlayActivity uses for a forced consume.
	 */
	public static void alert3Decision(final Activity activity, final String message, final DialogInterface.OnClickListener posListener, final DialogInterface.OnClickListener negaListener, final DialogInterface.OnClickListener neutralListener){
		Handler mHandler;
		try{
			mHandler = new Handler(Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder bld = new AlertDialog.Builder(activity);

					bld.setMessage(message)
							.setPositiveButton("Yes", posListener)
							.setNegativeButton("No", negaListener)
							.setNeutralButton("강제복구", neutralListener)
							.create().show();
				}
			}, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} /** alert3Decision() */
}
