/*
 * Routes in-app purchases to Google Play or ONE store, depending on the store type given to init,
 * by launching PayGooglePlayActivity or PayOneStoreActivity and by driving an IabHelper inventory
 * query and consume directly. It is one shared instance, and init must run first because every
 * call branches on curStoreType and uses mActivity. Purchases are announced through Pgmp2Sdk's pay
 * listener: unconsumed ones via NotCompleteConsumeListener, and consume outcomes via
 * CompleteConsumeListener. A Google consume acts on mGooglePurchase, which only the inventory
 * listener sets, so a purchase must be found before it can be consumed. SharedPreferences hold
 * Base64-encoded JSON under two kinds of key: one per store and app for the unconsumed purchase,
 * and one per store, order id and app for order info.
 */
package com.gardetor.android.ui.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.pay.utils.google.IabHelper;
import com.gardetor.android.ui.sdk.pay.utils.google.IabResult;
import com.gardetor.android.ui.sdk.pay.utils.google.Inventory;
import com.gardetor.android.ui.sdk.pay.utils.google.Purchase;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.AppInfoVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.InitGameVO;

import fororojar.util.SimpleJSONUtils;
import fororojar.util.Utils;
import fororojar.util.cryptology.Base64Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

import sdk.android.util.AppUtils;
import sdk.android.util.SharedPreferencesUtils;

/**
 * Holds per-request state in instance fields shared between public calls, posted runnables and
 * async listeners, so calls made before an earlier request's callbacks finish can overwrite that
 * state.
 */
public class PayPlugin {
	
	/**
	 * Created lazily by the first getInstance call and then reused for the life of the process.
	 */
	static private PayPlugin _plugin = null;
	
	/**
	 * Used as the context for every Intent, startActivity call and Toast in this class.
	 */
	private Activity mActivity = null;
	
	/**
	 * Expected values are "google" or "onestore"; any other non-null value makes CallPurchase fall
	 * through to culturePurchase, and unconsumed-purchase checks return at once.
	 */
	private String curStoreType = null;
	/**
	 * Set by CallPurchase and read when the posted runnable runs, and again by the ONE store
	 * consume, which sends these same values.
	 */
	private String req_payload = null;
	private String req_pid = null;
	private int req_price = 0;
	
	final private int RC_REQUEST = 10001;

	// [O] Google P. S. instance
	private IabHelper mHelper = null;
	/**
	 * The purchase that a Google consume acts on; only the inventory listener assigns it.
	 */
	protected Purchase mGooglePurchase;
	
    // [O] One Store P. S. instance
    final protected int IAP_API_VERSION = 5;
    /**
     * This and the next constant are written as 50000 plus an offset; neither is read by the
     * methods shown here.
     */
    final protected int LOGIN_REQUEST_CODE = 50000 + 1001;//51001;
    final protected int PURCHASE_REQUEST_CODE = 50000 + 2001;//52001;
    /**
     * This and the next two values are passed as the "action" extra, telling PayOneStoreActivity
     * whether to purchase, consume or look for unconsumed purchases.
     */
    final protected int IAP_ACTION_PURCHASE = 4001;
    final protected int IAP_ACTION_CONSUME = 4101;
    final protected int IAP_ACTION_NOTCONSUME = 4201;
    /**
     * Must be assigned before loadProducts is called; while it is null, product queries only log.
     */
    protected PurchaseClient mOneStorePurchaseClient = null;
    protected PurchaseData mOneStorePurchaseData = null;
	
    //-----------------------------------------------------
    //
    // [-] 1. PUBLIC
    //
    //-----------------------------------------------------
    
	static public PayPlugin getInstance()
	{
		// There is no locking, so the check and the assignment are only consistent when calls come
		// from a single thread.
		if( _plugin == null ) { _plugin = new PayPlugin(); }
		return _plugin;
	}
	
	public String getCurStoreType()
	{
		return curStoreType;
	}	
	
	
	
	/**
	 * Only CallConsumePurchase writes this flag in this class, and it always sets it back to true.
	 */
	public boolean isReqPurchaseConsume() {
		return isReqPurchaseConsume;
	}
	
	protected boolean isReqPurchaseConsume = true;
	/**
	 * Set to true each time a purchase request is dispatched; CallPurchase refuses a new request
	 * while it is true, unless duplication is allowed.
	 */
	protected boolean isPurchaseProgressing = false;	//중복구매 방지용
	
	

	/**
	 * Must be called before any purchase or consume call, because the store type chosen here picks
	 * the branch in each of them.
	 */
	public void init( Activity act, String type ) 
	{
		// A null activity falls back to PgpLink.getCurAct().
		mActivity = (act==null)?PgpLink.getCurAct():act;
		// Assigned before the unconsumed-purchase check that follows, since that check branches on
		// the store type.
		curStoreType = type;
		
		//기존 미처리 구매내역이 있는지 라이브러리단에서 확인
		CallNotConsumePurchase(null);
	}
	
	
	
	
	

	/**
	 * Checks run in this order: the duplicate gate, then the listener, then an empty payload, then
	 * payload length. A request that fails any of them returns without calling a listener. Only a
	 * request that passes all of them is posted to the main thread.
	 */
	public void CallPurchase(final String pid, final String payload)
	{
		boolean isPurchaseAccessed = true;
		try {
			
			//중복구매 안하는게 기본이고 구매중이라면
			isPurchaseAccessed = (Pgmp2Sdk.getInstance().getUsePurchaseDuplication() == 0) && isPurchaseProgressing ? false : true;
			
			Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+"). CallPurchase. Purchase Possable("+isPurchaseAccessed+"), Purchase Progressing("+isPurchaseProgressing+")");
			if(isPurchaseAccessed == false) {
				// This is the only rejection that shows the user anything in a release build; the
				// others only log.
				Toast.makeText(mActivity, Pgmp2Sdk.getInstance().getPurchaseDoingMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Returning here leaves isPurchaseProgressing unchanged, so the gate does not block a
			// later retry.
			if(Pgmp2Sdk.getInstance().getPayListener() == null) { 
				Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+"). CallPurchase. No setting." + (Pgmp2Sdk.getInstance().isDebug() ? "(PayListener is null)" : "")); 
				return; 
			}

			if(payload == null || payload.isEmpty()) { 
				Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+"). CallPurchase(). payload is Empty."); 
				return; 
			}
			
			Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+"). CallPurchase(isReqPurchaseConsume:"+isReqPurchaseConsume+")." + (Pgmp2Sdk.getInstance().isDebug() ? "(pid: "+pid+", payload: "+payload+")" : "") );
			
			//페이로드는 최대 100자
			if(payload.length() > 100) {
				// length() counts UTF-16 chars, so a 101-char payload is rejected. The Toast
				// appears only in dev builds.
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+"). CallPurchase(). payload is long("+payload.length()+").");
				if(Pgmp2Sdk.getInstance().isDev()) {
					Toast.makeText(mActivity, "Payload Length Over("+payload.length()+"). Max 100Byte!!. ", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
			// Saved in fields so that the posted runnable, and a later ONE store consume, can read
			// them.
			req_pid = pid;
			req_payload = payload;
			
			// With a delay of 0 the dispatch runs on the UI thread after the current message. It
			// reads req_pid and req_payload only then, so a second call made in between replaces
			// the first request.
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed( new Runnable() {
				@Override
				public void run() {
					// Each branch sets isPurchaseProgressing before it starts the store flow;
					// culturePurchase receives only the product id.
					if(curStoreType.compareTo("google") == 0) {
						isPurchaseProgressing = true;
						googlePurchase( req_pid, req_payload );
					} else if(curStoreType.compareTo("onestore") == 0) {
						isPurchaseProgressing = true;
						oneStorePurchase( req_pid, req_payload );
					} else {
						isPurchaseProgressing = true;
						culturePurchase( req_pid );
					}
				};
			}, 0 );				
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}	
	}

	/**
	 * Returns true only if three conditions all hold: the PayUtils flag is set, saved purchase
	 * info exists, and the SDK is in dev mode. In a release build it is always false.
	 */
	protected boolean isLatestPurchaseInfoCallPurchaseSuccessListener() {		
		
		boolean sw = PayUtils.isLatestPurchaseInfo_Call_PurchaseSuccessListener;
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+").isLatestPurchaseInfoCallPurchaseSuccessListener.("+sw+")");
		if(PayUtils.saveLatestPurchaseInfo == null) sw = false;
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+").info: " + (PayUtils.saveLatestPurchaseInfo!=null ? PayUtils.saveLatestPurchaseInfo.toString() : "null") );
		// Applied last, so dev mode overrides both checks above it.
		sw = Pgmp2Sdk.getInstance().isDev() ? sw : false;
		return sw;
	}
	
	
	/**
	 * The flag lives in static PayUtils state, not in this instance, so every reader of PayUtils
	 * sees the change.
	 */
	public void useLatestPurchaseInfoCall() {
		PayUtils.isLatestPurchaseInfo_Call_PurchaseSuccessListener = true;
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+").use LatestPurchaseInfoCall ");
	}

	public void nouseLatestPurchaseInfoCall() {
		PayUtils.isLatestPurchaseInfo_Call_PurchaseSuccessListener = false;
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+").nouse LatestPurchaseInfoCall ");
	}
	
	public boolean isLatestPurchaseCallPurchaseSuccessListener() {
		return PayUtils.isLatestPurchaseInfo_Call_PurchaseSuccessListener;
	}
	
	/**
	 * Returns the static PayUtils object itself, which may be null.
	 */
	public JSONObject getSaveLatestPurchaseInfo() {
		return PayUtils.saveLatestPurchaseInfo;
	}


	
	/**
	 * Clears the stored unconsumed record and any order record first, then consumes for the
	 * current store. Google consumes asynchronously and reports through mConsumeFinishedListener.
	 * ONE store hands off to PayOneStoreActivity. Any other store type only gets the preference
	 * cleanup.
	 */
	public void CallConsumePurchase( String orderId ){
		try {
			Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+"). CallConsumePurchase("+(Pgmp2Sdk.getInstance().isDebug() ? ""+orderId : "")+") ");
			
			// Runs before the consume is even attempted, so the stored unconsumed record is gone
			// whatever the consume's outcome.
			pgmp2PlugDeletePrefUnConsumePurchase(curStoreType);

			// A null orderId, as passed by the no-argument overload, skips the per-order
			// preference removal.
			if(orderId != null) {
				//주문번호 중복구매 방지용 삭제
				purchaseOrderInfoRemove(orderId);
			}

			// Amounts to setting the flag back to true unconditionally.
			if(isReqPurchaseConsume == false) { 
				isReqPurchaseConsume = true;
			}
			
			if(curStoreType.compareTo("google") == 0) {				//구글인앱
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.postDelayed( new Runnable() {
					public void run() {
						
						//Google Play consume
						try {
							// This consumes mGooglePurchase, the last purchase found by an
							// inventory query. It is not looked up by orderId. With no helper,
							// nothing is consumed and no listener is called; a consume that
							// throws is reported as "fail".
							if(mHelper != null) mHelper.consumeAsync(mGooglePurchase, mConsumeFinishedListener);		
						} catch(Exception e) {
							e.printStackTrace();
							if( Pgmp2Sdk.getInstance().getPayListener() != null ) Pgmp2Sdk.getInstance().getPayListener().CompleteConsumeListener("fail");
						} finally {
						}
						
					}
				}, 0 );				
			} else if(curStoreType.compareTo("onestore") == 0) {
				try {
					// The ONE store consume reuses req_pid and req_payload from the latest
					// CallPurchase, not the orderId argument.
					Intent myIntent = new Intent(mActivity, PayOneStoreActivity.class);
					myIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
					myIntent.putExtra("action", IAP_ACTION_CONSUME);
					myIntent.putExtra("productID", req_pid);
					myIntent.putExtra("payload", req_payload);					
					mActivity.startActivity(myIntent);
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}	
	}
	
	
	
	
	public void CallConsumePurchase() {
		CallConsumePurchase(null);
	}

	/**
	 * Looks for purchases that were bought but not consumed. For Google it builds a new IabHelper,
	 * runs setup and then queries the inventory, with the result reaching mGotInventoryListener.
	 * For ONE store it delegates to PayOneStoreActivity. A null inappPid, as from init, means only
	 * the product-list scan is done.
	 */
	public void CallNotConsumePurchase(final String inappPid) {
		try {
			// A null curStoreType throws here and is caught below, so nothing is checked.
			if(curStoreType.compareTo("google") == 0) {				//구글인앱
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.postDelayed( new Runnable() {
					public void run() {
						// Each call replaces mHelper with a new helper, and the consume and
						// inventory listeners read this field.
						mHelper = new IabHelper(mActivity, PayUtils.getGooglePublicKey());
						
						mHelper.enableDebugLogging(false); // false : Release, true : Debug
						
						mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
							public void onIabSetupFinished(IabResult result) {
						        Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+") > CallNotConsumePurchase. Setup finished.");
						        // If setup fails, no inventory query runs and no listener is told.
						        if (result.isSuccess() && mHelper != null) { // Setup completed successfully and are ready to make payment requests
							        Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin("+curStoreType+") > CallNotConsumePurchase. Setup finished2.");
							        // Stored so that the inventory listener checks this product
							        // first.
							        req_pid = inappPid;
									mHelper.queryInventoryAsync(mGotInventoryListener);
								}
							}				
						});
					}
				}, 0 );				
			} else if(curStoreType.compareTo("onestore") == 0) {
				try {
					Intent myIntent = new Intent(mActivity, PayOneStoreActivity.class);
					myIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
					// No payload extra is sent for this action, unlike purchase and consume.
					myIntent.putExtra("action", IAP_ACTION_NOTCONSUME);
					myIntent.putExtra("productID", inappPid);					
					mActivity.startActivity(myIntent);
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
				}
			} else {
				return;
			}			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}		
	}	
	
	
	
	//-----------------------------------------------------
	//
	// [-] 2. GOOGLE IN APP
	//
	//-----------------------------------------------------
	
	//Google inapp inventory
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Calls NotCompleteConsumeListener at most once per query. It first tries req_pid, then
		// walks PayUtils.getGoogleInAppProducts() in order and stops at the first purchase found.
		// For example, with req_pid null and a list [a, b, c] where only b and c are owned, only b
		// is reported, and mGooglePurchase becomes b.
		@Override
		public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
			boolean isCallNotCompleteConsumeListener = false;
			try {
				// Have we been disposed of in the meantime? If so, quit.
				if(mHelper == null) return;
				
				// A failed query reports nothing, so the caller cannot tell failure from "nothing
				// unconsumed".
				if (result.isFailure()) {
					return;
				}
				
				// 기존에 정보가 선언된 경우라면..
				Purchase tPurchase = null;
				JSONObject appJsonObj = null;
				
				// When the listener is null, the purchase is still kept in mGooglePurchase, and
				// the flag stays false, so the scan below runs but reports nothing.
				if(req_pid != null && !req_pid.isEmpty()) {
					tPurchase = inventory.getPurchase(req_pid);
					if (tPurchase != null) {
						mGooglePurchase = tPurchase;
						appJsonObj = castGooglePurchaseToJSON(mGooglePurchase);
						//혹시 소비하지 않는 구매 정보가 있다면..
						if( Pgmp2Sdk.getInstance().getPayListener() != null ) {
							Log.i("PGMP2SDK", "PGMP2SDK, 111.Call NotCompleteConsumeListener("+curStoreType+")."+((Pgmp2Sdk.getInstance().isDebug()) ? ", mGooglePurchase : "+mGooglePurchase : ""));
							Pgmp2Sdk.getInstance().getPayListener().NotCompleteConsumeListener( appJsonObj );
							//추가 조회에서 중복 호출되지 않도록 완료로 표기한다.
							isCallNotCompleteConsumeListener = true; 
						}
					}
				}
				
				// 조회기능으로 미처리 정보 확인..
				if( isCallNotCompleteConsumeListener == false ) {
					// A null or empty product list ends the scan with no report.
					ArrayList<String> pids = PayUtils.getGoogleInAppProducts();
					if( pids == null || pids.size() <= 0 ) return;
					
					for( String pid : pids ) {
						tPurchase = inventory.getPurchase(pid);
						if (tPurchase != null) {
							mGooglePurchase = tPurchase;
							appJsonObj = castGooglePurchaseToJSON(mGooglePurchase);
							//혹시 소비하지 않는 구매 정보가 있다면..
							if( Pgmp2Sdk.getInstance().getPayListener() != null ) {
								Log.i("PGMP2SDK", "PGMP2SDK, 222.Call NotCompleteConsumeListener("+curStoreType+")."+((Pgmp2Sdk.getInstance().isDebug()) ? ", mGooglePurchase : "+mGooglePurchase : ""));
								Pgmp2Sdk.getInstance().getPayListener().NotCompleteConsumeListener( appJsonObj );
								// Returning after the first report keeps the later products from
								// overwriting mGooglePurchase.
								return;
							}
						} 
					} 
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Maps the consume outcome to the strings "success" or "fail". If the helper is null at
		// this point, no listener is called at all.
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if(Pgmp2Sdk.getInstance().isDebug()) { Log.d("PGMP2SDK", "PGMP2SDK, Consumption finished. Purchase: " +purchase+ ", result: " + result); } 
			else { Log.d("PGMP2SDK", "PGMP2SDK, Consumption finished."); }

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				return;
			}

			if (result.isSuccess()) {
				// CompleteConsume Call
				if( Pgmp2Sdk.getInstance().getPayListener() != null ) {
					Pgmp2Sdk.getInstance().getPayListener().CompleteConsumeListener("success");
				}
				if(Pgmp2Sdk.getInstance().isDebug()) Log.i("PGMP2SDK", "PGMP2SDK, Consumption CompleteConsumeListener [success]");
			} else {
				// handle error
				// CompleteConsume Call
				if( Pgmp2Sdk.getInstance().getPayListener() != null ) {
					Pgmp2Sdk.getInstance().getPayListener().CompleteConsumeListener("fail");
				}	
				if(Pgmp2Sdk.getInstance().isDebug()) Log.i("PGMP2SDK", "PGMP2SDK, Consumption CompleteConsumeListener fail!!!");
			}
		}
	};

	

	/**
	 * Builds the JSON shape that NotCompleteConsumeListener receives and that the getPurchaseInfo*
	 * readers expect. Its keys are market, product_id, orderId, receipt_json, payload and
	 * sign_token. A null purchase gives null.
	 */
	protected JSONObject castGooglePurchaseToJSON( Purchase tPurchase ) {
		JSONObject appJsonObj = null;
		if( tPurchase == null ) return appJsonObj;
		
		try {
			appJsonObj = new JSONObject();
			appJsonObj.put("market", "google");
			appJsonObj.put("product_id", tPurchase.getProductId());
			appJsonObj.put("orderId", tPurchase.getOrderId());
			// Holds the purchase's original JSON string, and sign_token holds the purchase token,
			// not a signature.
			appJsonObj.put("receipt_json", tPurchase.getOriginalJson());
			appJsonObj.put("payload", tPurchase.getDeveloperPayload());
			appJsonObj.put("sign_token", tPurchase.getToken());
			} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}
		return appJsonObj;
	}

		
	
	//--------------------------------------------
	//
	//	[-] 1. GOOGLE IN APP
	//
	//--------------------------------------------
	
	public void googlePurchase( String pid, String payload ) 
	{
		try {
			// CLEAR_TOP with SINGLE_TOP reuses an existing PayGooglePlayActivity on the stack,
			// delivering this Intent to it instead of creating another instance.
			Intent myIntent = new Intent(mActivity, PayGooglePlayActivity.class);
			myIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			myIntent.putExtra("productID", pid);
			myIntent.putExtra("payload", payload);
			
			// Request code 1119 identifies this flow's result in mActivity's onActivityResult;
			// failures to launch are only printed.
			mActivity.startActivityForResult(myIntent, 1119);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	
	
	
	
	
	
	
	
	
	
	
	// * One Store
	protected JSONObject castOneStorePurchaseToJSON( PurchaseData purchaseData ) {
		// Uses the same keys as the Google form so the shared readers work on both. Here
		// receipt_json is purchaseData.toString() and sign_token is the signature.
		JSONObject appJsonObj = null;
		if( purchaseData == null ) return appJsonObj;
		
		try {
			appJsonObj = new JSONObject();
			appJsonObj.put("market", "onestore");
			appJsonObj.put("product_id", purchaseData.getProductId());
			appJsonObj.put("orderId", purchaseData.getOrderId());
			appJsonObj.put("receipt_json", purchaseData.toString());
			appJsonObj.put("payload", purchaseData.getDeveloperPayload());
			appJsonObj.put("sign_token", purchaseData.getSignature());
			
			// These two keys appear only for ONE store records.
			appJsonObj.put("purchaseId", purchaseData.getPurchaseId());
			appJsonObj.put("packageName", purchaseData.getPackageName());
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}
		return appJsonObj;
	}	
	
	//--------------------------------------------
	//
	//	[-] 2. ONE STORE
	//
	//--------------------------------------------
	
	public void oneStorePurchase( String pid, String payload ) 
	{
		try {
			Intent myIntent = new Intent(mActivity, PayOneStoreActivity.class);
			myIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			myIntent.putExtra("action", IAP_ACTION_PURCHASE);
			myIntent.putExtra("productID", pid);
			myIntent.putExtra("payload", payload); //developerPayload를 페이로드로 사용
			
			// ONE store uses request code 2119, so it is told apart from the Google code 1119.
			mActivity.startActivityForResult(myIntent, 2119);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}
	}	
	
	
	// [O] query product details
	protected boolean loadAllProducts() {
		// Returns true if at least one non-empty product list was passed to loadProducts, even
		// when loadProducts then returns early for lack of a client.
		boolean sw=false;
		try {

			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
			if(initGameVO != null) {

			    // In-app products are queried before auto products, each as its own async request
			    // with the same listener.
			    if(initGameVO.getOneStoreInAppProducts() != null && initGameVO.getOneStoreInAppProducts().size() > 0) {
			    	loadProducts( IapEnum.ProductType.IN_APP, initGameVO.getOneStoreInAppProducts() );
			    	sw = true;
			    }
				if(initGameVO.getOneStoreInAppProductsAuto() != null && initGameVO.getOneStoreInAppProductsAuto().size() > 0) {
					loadProducts( IapEnum.ProductType.AUTO, initGameVO.getOneStoreInAppProductsAuto() );
					sw = true;
				}
	      	}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}
		return sw;
	}	
	
	
	protected void loadProducts( final IapEnum.ProductType productType, final ArrayList<String> products ) {

		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, OneStore. loadProducts("+productType+"). products : " + products);

		if(mOneStorePurchaseClient == null) {
			if(Pgmp2Sdk.getInstance().isDebug()) { Log.d("PGMP2SDK", "PGMP2SDK, OneStore. PurchaseClient is not initialized"); }
			return;
		}

		// Results go to mQueryProductsListener, which only logs them.
		mOneStorePurchaseClient.queryProductsAsync(IAP_API_VERSION, products, productType.getType(), mQueryProductsListener);
		
	}	
	
	 // [O] query available products 	
	PurchaseClient.QueryProductsListener mQueryProductsListener = new PurchaseClient.QueryProductsListener() {
		
		// The product details are logged and discarded, not stored.
		@Override public void onSuccess(List<ProductDetail> productDetails) {
			Log.d("PGMP2SDK", "PGMP2SDK, OneStore. queryProductsAsync onSuccess.");
		}

		@Override public void onErrorRemoteException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. queryProductsAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
		}

		@Override public void onErrorSecurityException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. queryProductsAsync onError, 비정상 앱에서 결제가 요청되었습니다");
		}

		@Override public void onErrorNeedUpdateException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. queryProductsAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
		}

		@Override public void onError(IapResult result) {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. queryProductsAsync onError, " + result.toString());
		}
	};	
	
	/**
	 * Looks the id up in the in-app list first, then in the auto list. An id in both lists yields
	 * IN_APP. A missing InitGameVO, or an id in neither list, yields null. A null id throws when a
	 * list is non-empty, is caught, and also gives null.
	 */
	protected IapEnum.ProductType getItemType(String inappPid) {
		
		IapEnum.ProductType pt = null;
		try {

			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
			if(initGameVO == null) { return pt; }

			ArrayList<String> list = initGameVO.getOneStoreInAppProducts();
			if(list != null && list.size() > 0) {
				for(int i = 0; i < list.size(); i++) {
					if(inappPid.equals(list.get(i))) {
						pt = IapEnum.ProductType.IN_APP;
						break;
					}
				}
			}

			if(pt == null) {
				list = initGameVO.getOneStoreInAppProductsAuto();
				if(list != null && list.size() > 0) {
					for(int i = 0; i < list.size(); i++) {
						if(inappPid.equals(list.get(i))) {
							pt = IapEnum.ProductType.AUTO;
							break;
						}
					}
				}
			}
	    } catch(Exception e) {
			e.printStackTrace();
		} finally {
		}
		return pt;
	}	
	
	//-----------------------------------------------------
	//
	// [-] 3. CULTURE IN APP
	//
	//-----------------------------------------------------

	public void culturePurchase( String pid ) {
		
	}




	
	

	
	
	
	
	/**
	 * A missing "orderId" key gives an empty string, while a null purchaseInfo throws, is caught,
	 * and gives null. The two readers that follow work the same way.
	 */
	public String getPurchaseInfoOrderId( JSONObject purchaseInfo ) {
		String orderId = null;
		try {
			if(purchaseInfo.get("orderId") != null) {
				orderId = purchaseInfo.get("orderId").toString();
			} else {
				orderId = "";
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}	
		return orderId;
	}	
	
	public String getPurchaseInfoPayLoad( JSONObject purchaseInfo ) {
		String payload = null;
		try {
			if(purchaseInfo.get("payload") != null) {
				payload = purchaseInfo.get("payload").toString();
			} else {
				payload = "";
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}	
		return payload;
	}
	
	public String getPurchaseInfoProductId( JSONObject purchaseInfo ) {
		String product_id = null;
		try {
			if(purchaseInfo.get("product_id") != null) {
				product_id = purchaseInfo.get("product_id").toString();
			} else {
				product_id = "";
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}	
		return product_id;		
	}
	
	

	
	
	//이전 구매 주문번호 초기화
	public void clearBeforePurchaseInfoOrderId() {
		// Resets static PayUtils state, so the change is seen beyond this instance.
		PayUtils.beforePurchaseInfoOrderId = null;
	}	

	//중복 구매 방지 - 미처리된 Pref 처리
	
	//1. 미처리 구매 정보 읽기
	protected JSONObject pgmp2PlugGetPrefUnConsumePurchase( String curStoreType ) {
		// The key is store type, "unconsume", app number, and "dev" or an empty suffix. For
		// example, store "google" and app 7 give "google_unconsume_7_dev" in dev and
		// "google_unconsume_7_" otherwise. Only "google" and "onestore" get a key. It returns null
		// when nothing is stored or reading fails.
		JSONObject appJsonObj = null;
		try {
			AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
			Context curCtx = PgpLink.getCurCtx();
			String targetPref = null;
			
			String value = "";
			if(appInfoVO != null && curCtx != null && curStoreType != null) {
				
				if(curStoreType.compareTo("google") == 0) {
					targetPref = curStoreType+"_"+"unconsume_"+appInfoVO.getAppno() +"_"+ (Pgmp2Sdk.getInstance().isDev() ? "dev" : "");
				} else if(curStoreType.compareTo("onestore") == 0) {
					targetPref = curStoreType+"_"+"unconsume_"+appInfoVO.getAppno() +"_"+ (Pgmp2Sdk.getInstance().isDev() ? "dev" : "");
				}
				
				value = SharedPreferencesUtils.getInstance().read(targetPref, curCtx);
				if(value != null && !value.isEmpty()) {
					// Values are stored Base64-encoded, so they are decoded before JSON parsing;
					// the write below encodes them to match.
					value = Base64Utils.decodeText(value);						
					//Pref에서 읽은 데이터 확인
					if(Pgmp2Sdk.getInstance().isDebug()) AppUtils.showVeryLongLog("PGMP2SDK", "Pref UnConsumePurchase value : ", value);			
					appJsonObj = SimpleJSONUtils.parsingJSON(value);		
					if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Read UnConsumePurchase : "+targetPref+", " + appJsonObj.toString());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(Pgmp2Sdk.getInstance().isDebug()) AppUtils.showVeryLongLog("PGMP2SDK", "", Utils.printStackTraceToString(e));
		} finally {
		}
		return appJsonObj;
	}

	//2.Generate
	protected boolean pgmp2PlugSetPrefUnConsumePurchase( String curStoreType, JSONObject appJsonObj) {
		// Writes only when the app info, context and store type are present and the JSON is
		// non-empty. It returns true only if the preference write reports success.
		boolean sw = false;
		try {
			
			AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
			Context curCtx = PgpLink.getCurCtx();
			String targetPref = null;
			if(appInfoVO != null && curCtx != null && appJsonObj != null && appJsonObj.size() > 0 && curStoreType != null) {
				if(curStoreType.compareTo("google") == 0) {
					targetPref = curStoreType+"_"+"unconsume_"+appInfoVO.getAppno() +"_"+ (Pgmp2Sdk.getInstance().isDev() ? "dev" : "");
				} else if(curStoreType.compareTo("onestore") == 0) {
					targetPref = curStoreType+"_"+"unconsume_"+appInfoVO.getAppno() +"_"+ (Pgmp2Sdk.getInstance().isDev() ? "dev" : "");
				}
				// Replaces any earlier unconsumed record for this store and app, so only one is
				// held at a time.
				if(SharedPreferencesUtils.getInstance().write(targetPref, Base64Utils.encodeText(appJsonObj.toString()), curCtx)) {
					sw = true;
					if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Create UnConsumePurchase : " + targetPref + ", " + appJsonObj.toString() );
				}				
			}			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}
		return sw;
	}
	
	//3. Delete
	protected boolean pgmp2PlugDeletePrefUnConsumePurchase( String curStoreType ) {
		// Uses the same key as the read and write, so a mismatch in the store type or the dev flag
		// would leave the record in place.
		boolean sw = false;
		try {
			AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
			Context curCtx = PgpLink.getCurCtx();
			String targetPref = null;
			if(appInfoVO != null && curCtx != null && curStoreType != null) {
				if(curStoreType.compareTo("google") == 0) {
					targetPref = curStoreType+"_"+"unconsume_"+appInfoVO.getAppno() +"_"+ (Pgmp2Sdk.getInstance().isDev() ? "dev" : "");
				} else if(curStoreType.compareTo("onestore") == 0) {
					targetPref = curStoreType+"_"+"unconsume_"+appInfoVO.getAppno() +"_"+ (Pgmp2Sdk.getInstance().isDev() ? "dev" : "");
				}
				if(SharedPreferencesUtils.getInstance().removeAll(targetPref, curCtx)) {
					sw = true;
				}
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Delete UnConsumePurchase("+sw+") : " + targetPref);				
			}
		} catch(Exception e) {
			e.printStackTrace();
			sw = false;
		} finally {
		}
		return sw;
	}
	
	
	//주문번호별 구매 정보 읽기
	public JSONObject purchaseOrderInfoGet( String orderId ) {
		// The per-order key is the store type, the order id and the app number; for example,
		// "onestore", "A1" and 7 give "onestore_A1_7". Unlike the unconsumed-record methods, it
		// uses the curStoreType field, not a parameter.
		JSONObject orderInfoJSON = null;
		try {
			AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
			Context curCtx = PgpLink.getCurCtx();
			String targetPref = null;
			
			String value = "";
			if(appInfoVO != null && curCtx != null && curStoreType != null && orderId != null) {
				targetPref = curStoreType+"_"+orderId +"_"+ appInfoVO.getAppno();
				value = SharedPreferencesUtils.getInstance().read(targetPref, curCtx);
				if(value != null && !value.isEmpty()) {
					value = Base64Utils.decodeText(value);						
					//Pref에서 읽은 데이터 확인
					if(Pgmp2Sdk.getInstance().isDebug()) AppUtils.showVeryLongLog("PGMP2SDK", "purchaseOrderInfoGet. value : ", value);			
					orderInfoJSON = SimpleJSONUtils.parsingJSON(value);		
					if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Read purchaseOrderInfoGet : "+targetPref+", " + orderInfoJSON.toString());
			    }
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(Pgmp2Sdk.getInstance().isDebug()) AppUtils.showVeryLongLog("PGMP2SDK", "", Utils.printStackTraceToString(e));
		} finally {
		}
		return orderInfoJSON;
	}


	/**
	 * Requires a non-null order id and a non-empty JSON object; returns true only when the write
	 * succeeds.
	 */
	public boolean purchaseOrderInfoSet( String orderId, JSONObject orderInfoJSON) {
		boolean sw = false;
		try {
			AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
			Context curCtx = PgpLink.getCurCtx();
			String targetPref = null;
			if(appInfoVO != null && curCtx != null && orderInfoJSON != null && orderInfoJSON.size() > 0 && curStoreType != null && orderId != null) {
				targetPref = curStoreType+"_"+orderId +"_"+ appInfoVO.getAppno();
				if(SharedPreferencesUtils.getInstance().write(targetPref, Base64Utils.encodeText(orderInfoJSON.toString()), curCtx)) {
					sw = true;
					if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Create purchaseOrderInfoSet : " + targetPref + ", " + orderInfoJSON.toString() );
				}				
			}			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		}
		return sw;
	}	
	

	/**
	 * Called from CallConsumePurchase, so an order's stored info lasts until that order is
	 * consumed.
	 */
	private boolean purchaseOrderInfoRemove( String orderId ) {
		boolean sw = false;
		try {
			AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
			Context curCtx = PgpLink.getCurCtx();
			String targetPref = null;
			if(appInfoVO != null && curCtx != null && curStoreType != null && orderId != null) {
				targetPref = curStoreType+"_"+orderId +"_"+ appInfoVO.getAppno();
				if(SharedPreferencesUtils.getInstance().removeAll(targetPref, curCtx)) {
					sw = true;
				}
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, Delete purchaseOrderInfoRemove("+sw+") : " + targetPref);				
			}
		} catch(Exception e) {
			e.printStackTrace();
			sw = false;
		} finally {
		}
		return sw;
	}	
	
}
