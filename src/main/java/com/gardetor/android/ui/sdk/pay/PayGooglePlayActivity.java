/*
 * Runs one Google Play in-app purchase for the product ID and payload passed in the intent extras,
 * inside a dimmed activity styled to match the game. onCreate reads the extras and sets up the
 * window, then posts storeInit to the main looper. storeInit builds an IabHelper with the key from
 * PayUtils, and once setup succeeds, googlePurchase launches the purchase flow. The store's answer
 * comes back through onActivityResult into the helper and reaches mPurchaseFinishedListener. That
 * listener reports success or failure to the SDK pay listener and records shared state in
 * PayPlugin and in PayUtils statics. onDestroy clears PayPlugin's in-progress flag.
 */
package com.gardetor.android.ui.sdk.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.gardetor.android.ui.sdk.pay.utils.google.IabHelper;
import com.gardetor.android.ui.sdk.pay.utils.google.IabResult;
import com.gardetor.android.ui.sdk.pay.utils.google.Purchase;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;

import org.json.simple.JSONObject;

import sdk.android.util.AppUtils;

public class PayGooglePlayActivity extends Activity {
	private static final int REQUEST_RESOLVE_ERROR = 1001;
	private boolean mResolvingError = false;

	private static Handler sHandler;

	/**
	 * Set to this in onCreate; the purchase listener uses it as the context for dialogs and toasts
	 * and checks it before calling finish().
	 */
	private Activity mActivity;

	private static final int HANDLER_GOOGLE_LOGIN = 1;

	/**
	 * Filled only from the "productID" and "payload" extras; if either stays null, googlePurchase
	 * launches nothing.
	 */
	private String mPid = null;
	private String mPayload = null;

	/**
	 * Always the Google Play store type here; it tags the unconsumed-purchase record and the log
	 * lines.
	 */
	private String marketStoreType = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			if(mActivity == null){
				mActivity = this;
			}

			marketStoreType = PayUtils.STORE_TYPE_GOOGLE_PLAY;

			Bundle extras = getIntent().getExtras();
			// Both keys are optional, and a missing key leaves its field null.
			if (extras != null && extras.size() > 0) {
				if (extras.containsKey("productID")) { mPid = extras.getString("productID"); }
				if (extras.containsKey("payload")) { mPayload = extras.getString("payload"); }
			}

			// Locks orientation to the game's so the purchase screen does not rotate away from it.
			setRequestedOrientation(Pgmp2Sdk.getInstance().getGameOrientationResId());

			//--현재 테마 설정
			setTheme(AppUtils.getThemePanel());

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			// The fresh LayoutParams sets only FLAG_DIM_BEHIND with dimAmount 0.4, so whatever is
			// behind this window is darkened to 40%.
			WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
			lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lpWindow.dimAmount = 0.4f;
			getWindow().setAttributes(lpWindow);

			//--구글 인앱 결제 프로세스 시작
			CallAndroidInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} /** onCreate() */

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs however the activity ends, whether by success, failure, dialog choice or system
		// kill, so PayPlugin never keeps a stale in-progress flag from this screen.
		PayPlugin.getInstance().isPurchaseProgressing = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayGooglePlayActivity > onActivityResult. requestCode(" + requestCode + "), resultCode(" + resultCode + ")");
		boolean handled = false;
		try {
			// The helper claims results for its own purchase request; once it does, this activity
			// finishes whatever the outcome.
			if(mHelper != null){
				handled = mHelper.handleActivityResult(requestCode, resultCode, data);

				if(handled) {
					finish();
				}
			}

			// Results the helper did not claim, or any result when setup never created a helper,
			// go to the default handling.
			if(mHelper == null || !handled) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posting with zero delay runs storeInit on the main thread after onCreate has returned,
	 * instead of during it.
	 */
	public void CallAndroidInit() {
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
					storeInit();
				}
			}, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} /** CallAndroidInit() */


	IabHelper mHelper;

	//----------------------------------------------------------------------------------------------
	//
	//						G o o g l e - P l a y
	//
	//----------------------------------------------------------------------------------------------
	static final int RC_REQUEST = 10001;

	public void googlePurchase() {
		try{
			// Runs only after setup succeeded and both intent values are present; otherwise the
			// call is a silent no-op.
			if(mHelper != null && mPid != null && mPayload != null){
				mHelper.launchPurchaseFlow(this, mPid, RC_REQUEST, mPurchaseFinishedListener, mPayload);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setup is asynchronous: the purchase starts only from the success callback, and a failed
	 * setup reports nothing to the pay listener.
	 */
	public void storeInit() {
		try{
			String base64EncodedPublicKey = PayUtils.getGooglePublicKey();
			mHelper = new IabHelper(this, base64EncodedPublicKey);

			mHelper.enableDebugLogging(false);

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayGooglePlayActivity > " + " storeInit. Setup finished.");

					// A null helper here means the instance was dropped before setup finished, so
					// no purchase is launched.
					if ( result.isSuccess() && mHelper != null ){
						if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayGooglePlayActivity > " + " storeInit. Setup finished2.");
						googlePurchase();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	} /** storeInit() */
	//--Response 7: the item is already owned (an earlier purchase has not been consumed yet).
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		// Handles three cases: a missing helper (report fail), a failed result (branch on the
		// response code), and success (report the purchase unless it repeats the last order ID).
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			try {
				if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Start OnIabPurchaseFinishedListener");

				// A missing helper is reported as a plain failure, and the screen is closed.
				if(mHelper == null) {
					if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayAct. OnIabPurchaseFinishedListener fail. mHelper : " + mHelper);
					if(Pgmp2Sdk.getInstance().getPayListener() != null) {
						Pgmp2Sdk.getInstance().getPayListener().PurchaseFailListener("fail");
					}

					if(mActivity != null) {
						finish();
					}
				}
				else if(result.isFailure()){
					if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayAct. OnIabPurchaseFinishedListener fail. result : " + result + ", response: " + result.getResponse());
					// For this response, reloadInitGameVO must return 1 before the user is asked
					// what to do with the earlier purchase.
					if(result.getResponse() == 7) {
						if(Pgmp2Sdk.getInstance().reloadInitGameVO() == 1) {
							// When the SDK allows a forced consume, a third button is offered;
							// otherwise only Yes/No are shown.
							if(Pgmp2Sdk.getInstance().isCallConsumePurchaseGuid()) {

								PayUtils.alert3Decision(mActivity, Pgmp2Sdk.getInstance().getUnConsumePurchaseMessage(), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) { //Yes
										// Yes hands the product ID to PayPlugin to process the
										// earlier purchase without consuming it.
										PayPlugin.getInstance().CallNotConsumePurchase(mPid);

										if(mActivity != null) {
											finish();
										}
									}
								}, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) { //No
										if(Pgmp2Sdk.getInstance().getPayListener() != null) {
											Pgmp2Sdk.getInstance().getPayListener().PurchaseFailListener("fail");
										}

										if(mActivity != null) {
											finish();
										}
									}
								}, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) { //강제복구
										if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Compulsory Consume Purchase(Google)!!!");
										// The third button forces PayPlugin to consume the earlier
										// purchase of this product ID.
										PayPlugin.getInstance().CallConsumePurchase(mPid);

										if(mActivity != null) {
											finish();
										}
									}
								});
							}
							else {

								PayUtils.alertDecision(mActivity, Pgmp2Sdk.getInstance().getUnConsumePurchaseMessage(), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) { //Yes
										PayPlugin.getInstance().CallNotConsumePurchase(mPid);

										if(mActivity != null) {
											finish();
										}
									}
								}, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) { //No
										if(Pgmp2Sdk.getInstance().getPayListener() != null) {
											Pgmp2Sdk.getInstance().getPayListener().PurchaseFailListener("fail");
										}

										if(mActivity != null) {
											finish();
										}
									}
								});
							}
						} else {
							// When reloading fails, only a toast is shown and the activity is left
							// open.
							Toast.makeText(mActivity, "Please try again in a few minutes.", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Any other failure code is reported as "fail", and the screen closes.
						if (Pgmp2Sdk.getInstance().getPayListener() != null) {
							Pgmp2Sdk.getInstance().getPayListener().PurchaseFailListener("fail");
						}

						if (mActivity != null) {
							finish();
						}
					}
				}
				else{

					// The raw purchase is kept on PayPlugin, and a JSON copy is what the listener
					// receives.
					PayPlugin.getInstance().mGooglePurchase = purchase;
					JSONObject appJsonObj = PayPlugin.getInstance().castGooglePurchaseToJSON(purchase);

					if(Pgmp2Sdk.getInstance().getPayListener() != null) {
						String maybeCallPayInfoOrderId = "";

						// In replay mode, the JSON saved from the previous purchase is re-sent
						// instead of this one, and its order ID becomes the new duplicate marker.
						if(PayPlugin.getInstance().isLatestPurchaseInfoCallPurchaseSuccessListener()){
							Toast.makeText(mActivity, "바로 전 결제정보를 이용한 결제입니다.", Toast.LENGTH_LONG).show();
							if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayGooglePlayActivity(" + marketStoreType + "). Use Latest PurchaseInfo." + (Pgmp2Sdk.getInstance().isDebug()? "(" + PayPlugin.getInstance().getPurchaseInfoOrderId(PayUtils.saveLatestPurchaseInfo) + ")" : ""));

							maybeCallPayInfoOrderId = PayPlugin.getInstance().getPurchaseInfoOrderId(PayUtils.saveLatestPurchaseInfo);
							// The purchase is saved as unconsumed before the listener is told, so
							// a record exists even if the listener fails.
							PayPlugin.getInstance().pgmp2PlugSetPrefUnConsumePurchase(marketStoreType, PayUtils.saveLatestPurchaseInfo);
							Pgmp2Sdk.getInstance().getPayListener().PurchaseSuccessListener(PayUtils.saveLatestPurchaseInfo);
							PayPlugin.getInstance().isReqPurchaseConsume = false;

							PayUtils.beforePurchaseInfoOrderId = maybeCallPayInfoOrderId;

							if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayGooglePlayActivity(" +marketStoreType +"). Call PurchaseSuccessListener.");
						}
						else{
							//--처리 누락된 결재건을 중복 확인 한다.
							PayUtils.saveLatestPurchaseInfo = appJsonObj;

							// Duplicate check: if the previous report sent order "A" and this
							// callback also carries "A", it only logs. A null or empty ID on
							// either side always counts as new.
							maybeCallPayInfoOrderId = PayPlugin.getInstance().getPurchaseInfoOrderId(appJsonObj);

							if(maybeCallPayInfoOrderId != null && !maybeCallPayInfoOrderId.isEmpty() && PayUtils.beforePurchaseInfoOrderId != null && !PayUtils.beforePurchaseInfoOrderId.isEmpty() && maybeCallPayInfoOrderId.equals(PayUtils.beforePurchaseInfoOrderId)){
								if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayGooglePlayActivity(" + marketStoreType + "). Already Call PurchaseSuccessListener!!!! ");
								if(Pgmp2Sdk.getInstance().isDev()){
									Toast.makeText(mActivity, "이미 결제인증서버에 전송한 결제코드입니다.", Toast.LENGTH_SHORT).show();
								}
							}
							else{
								// The record is stored as unconsumed, the success listener is
								// called, PayPlugin's consume request is reset, and the order ID
								// is saved so a repeat can be detected.
								PayPlugin.getInstance().pgmp2PlugSetPrefUnConsumePurchase(marketStoreType, appJsonObj);
								if(Pgmp2Sdk.getInstance().getPayListener() != null) {
									Pgmp2Sdk.getInstance().getPayListener().PurchaseSuccessListener(appJsonObj);
									PayPlugin.getInstance().isReqPurchaseConsume = false;
								}
								PayUtils.beforePurchaseInfoOrderId = maybeCallPayInfoOrderId;

								if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayGooglePlayActivity(" +marketStoreType +"). Call PurchaseSuccessListener.");
							}
						}
					}
					else {
						// Without a listener, the purchase is kept in PayPlugin.mGooglePurchase
						// but reported nowhere.
						if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayGooglePlayActivity(" + marketStoreType + "). OnIabPurchaseFinishedListener. mPgpPayListener is null.");
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}; /** mPurchaseFinishedListener() */

}
