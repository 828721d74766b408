/*
 * Runs one ONE store in-app billing request inside a dimmed, themed activity and finishes when
 * that request is handled. onCreate reads an action code, product id and payload from the intent,
 * then posts storeInit to the main looper. storeInit builds a PurchaseClient, keeps it on the
 * shared PayPlugin singleton and connects it. Once connected, the action chooses the path: query
 * unconsumed purchases, consume the PurchaseData held on PayPlugin, or purchase. A purchase first
 * queries existing purchases and reaches the billing check and purchase flow only when no
 * unconsumed match exists. Results go to the game through Pgmp2Sdk's pay listener, PayUtils static
 * fields remember the last order id so a success is not reported twice, and onDestroy clears the
 * in-progress flag and terminates the shared client.
 */
package com.gardetor.android.ui.sdk.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;

import java.util.List;

import org.json.simple.JSONObject;

import sdk.android.util.AppUtils;

public class PayOneStoreActivity extends Activity {
	// 액션 코드: 4001 결제, 4101 소비, 4201 미소비 결제 조회
	private int mAction = PayPlugin.getInstance().IAP_ACTION_PURCHASE;
	/**
	 * Product id from the "productID" extra; it stays null when the extra is absent, and the
	 * billing-supported callback then refuses to buy.
	 */
	private String mPid = null;
	/**
	 * Payload from the "payload" extra, passed through to launchPurchaseFlowAsync; a null value
	 * also stops the purchase in the billing-supported callback.
	 */
	private String mPayload = null;
	/**
	 * Self reference used by the anonymous listeners as the context for toasts and dialogs and by
	 * closeActivity; it is set at the start of onCreate.
	 */
	private Activity mActivity = null;
	/**
	 * Market tag that appears in log lines and serves as the store key when an unconsumed purchase
	 * is saved to preferences.
	 */
	private String marketStoreType = null;


	/**
	 * Reads the request from the intent, styles the window as a dimmed overlay, then schedules the
	 * store connection so it runs after this method returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		marketStoreType = PayUtils.STORE_TYPE_ONESTORE;   // 마켓구분

		/////////////////////////////////////////////////////////////////////////////////////////
		// 안드로이드 고정
		try {
			// Only keys that are present override the field defaults, so an intent with no
			// "action" extra keeps the purchase action.
			Bundle extras = getIntent().getExtras();
			if(extras != null && extras.size() > 0) {
				if(extras.containsKey("action")){
					mAction = extras.getInt("action");
				}
				if(extras.containsKey("productID")){
					mPid = extras.getString("productID");
				}
				if(extras.containsKey("payload")){
					mPayload = extras.getString("payload");
				}
			}
			
			// Orientation follows the game's setting so the overlay does not rotate the screen
			// away from the game.
			setRequestedOrientation(Pgmp2Sdk.getInstance().getGameOrientationResId());
			setTheme(AppUtils.getThemePanel());
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			
			// FLAG_DIM_BEHIND with dimAmount 0.4 darkens whatever is behind this window to 40%
			// dim, so the game stays faintly visible under the billing UI.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.flags= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			layoutParams.dimAmount = 0.4f;
			getWindow().setAttributes(layoutParams);
			
			// Any exception thrown in this block is printed and swallowed, so the activity stays
			// open even when setup fails partway.
			CallAndroidInit();
		} catch (Exception err) { err.printStackTrace(); }
		/////////////////////////////////////////////////////////////////////////////////////////
		if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, OneStore. onCreate(). mAction("+mAction+"),mPid("+mPid+"),mPayload("+mPayload+")");
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// 안드로이드 고정
	/////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reset comes first, whether the flow finished or the user left, so a later request is not
		// blocked by a stale flag.
		PayPlugin.getInstance().isPurchaseProgressing = false;	//결제가 끝나거나 사용자가 임의적으로 나갔을때 상태값 초기화
		
		// 결제 클라이언트 종료
		if(PayPlugin.getInstance().mOneStorePurchaseClient != null) {
			// The client is shared through PayPlugin, so this terminates the same instance the
			// listeners used; the next request builds a fresh one in storeInit.
			PayPlugin.getInstance().mOneStorePurchaseClient.terminate();
			if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, onDestroy() > OneStorePurchaseClient terminate.");
		} else {
			if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, onDestroy() > OneStorePurchaseClient is not initialized.");
		}
	}
	
	/**
	 * Returns true for every key, so all key events are consumed; the back key finishes the
	 * activity through closeActivity and other keys do nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
                case KeyEvent.KEYCODE_BACK:
                		// 닫기
						closeActivity();
                	break;
				default:
				break;	
        }
        return true;
	}
	
	/********************************
	 * 켈백 받는 부분
	 ********************************/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login and purchase results returned from the store's own screens go back to the shared
		// client, which is expected to exist because storeInit ran on creation. A false result
		// from the handle methods is only logged, and request codes other than the two checked are
		// ignored.
		if(Pgmp2Sdk.getInstance().isDebug())Log.e("PGMP2SDK", "PGMP2SDK, OneStore. onActivityResult. requestCode(" + requestCode + "), resultCode(" + resultCode + ")");
		
		if(requestCode == PayPlugin.getInstance().LOGIN_REQUEST_CODE) {	// 로그인 플로우 요청 코드
			if(resultCode == Activity.RESULT_OK) {
				if(!PayPlugin.getInstance().mOneStorePurchaseClient.handleLoginData(data)) {
					Log.e("PGMP2SDK", "PGMP2SDK, OneStore. onActivityResult handleLoginData false ");
				}
			} else {
				Log.e("PGMP2SDK", "PGMP2SDK, OneStore. onActivityResult user canceled");
			}
		} else if(requestCode == PayPlugin.getInstance().PURCHASE_REQUEST_CODE) {	// 구매 플로우 요청 코드
			if(resultCode == Activity.RESULT_OK) {
				//로그인과 결제 유효성 검증후 정상적인 결제 처리 진행함
				if(!PayPlugin.getInstance().mOneStorePurchaseClient.handlePurchaseData(data)) {
					Log.e("PGMP2SDK", "PGMP2SDK, OneStore. onActivityResult handlePurchaseData false ");
				}
			} else {
				Log.e("PGMP2SDK", "PGMP2SDK, OneStore. onActivityResult user canceled");
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// 종료한다.(Activity 상태)
	private void closeActivity() {
		// finish leads to onDestroy, which terminates the shared client, so every path that calls
		// this ends the client as well.
		if(mActivity!=null)mActivity.finish();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// 원스토어 처리
	///////////////////////////////////////////////////////////////////////////////////////////
	public void CallAndroidInit() {
		 try{
		 	Handler mHandler = null;
		 	
 	    	try {
 	    		// A Handler on the main looper guarantees storeInit runs on the UI thread; if one
 	    		// cannot be made, setup is abandoned.
 	    		mHandler = new Handler(Looper.getMainLooper());  
 	    	} catch (Exception err) { err.printStackTrace(); return; }
 	    	
 	    	try {
 	    		// A zero delay still queues storeInit behind messages already pending on the main
 	    		// thread, so it runs after onCreate has returned.
 	    		mHandler.postDelayed(new Runnable() {
						public void run() {
							storeInit();												
						}
 	    		}, 0);		
 	    	} catch (Exception err) { err.printStackTrace(); }
		 } finally {
		 }			 		
	}

	/**
	 * 원스토어 PurchaseClient 생성 및 서비스 연결
	 */
	private void storeInit(){
		// Any client already held by PayPlugin is replaced; the public key from PayUtils is what
		// the client is built with.
		PayPlugin.getInstance().mOneStorePurchaseClient = new PurchaseClient(this, PayUtils.getOneStorePublicKey());
		// connect is asynchronous; work continues in mServiceConnectionListener.onConnected, which
		// reads the mAction captured in onCreate.
		PayPlugin.getInstance().mOneStorePurchaseClient.connect(mServiceConnectionListener);
		if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, OneStore. storeInit() > OneStorePurchaseClient connect.");
	}
	
	/**
	 * Dispatches on mAction once the billing service is bound. An action matching none of the
	 * three branches does nothing and leaves the activity open.
	 */
	PurchaseClient.ServiceConnectionListener mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
		@Override
		public void onConnected() {
			Log.d("PGMP2SDK", "PGMP2SDK, OneStore. Service connected");
			try{
				//마켓 서비스 연결 성공후 각 액션처리 (IAP API 버전 5)
				if(mAction == PayPlugin.getInstance().IAP_ACTION_NOTCONSUME) {
					IapEnum.ProductType tPayType = PayPlugin.getInstance().getItemType(mPid);
					if(tPayType != null){
						// inapp
						PayPlugin.getInstance().mOneStorePurchaseClient.queryPurchasesAsync(PayPlugin.getInstance().IAP_API_VERSION, tPayType.getType(), mQueryPurchaseListener);
					} else {
						//list
						PayPlugin.getInstance().mOneStorePurchaseClient.queryPurchasesAsync(PayPlugin.getInstance().IAP_API_VERSION, IapEnum.ProductType.IN_APP.getType(), mQueryPurchaseListener);
					}
					closeActivity();
				} else if(mAction == PayPlugin.getInstance().IAP_ACTION_CONSUME) {
					// Consume uses the PurchaseData that an earlier purchase success or unconsumed
					// query stored on PayPlugin; when none is stored nothing is consumed, but the
					// activity still closes.
					if(PayPlugin.getInstance().mOneStorePurchaseData != null){
						PayPlugin.getInstance().mOneStorePurchaseClient.consumeAsync(PayPlugin.getInstance().IAP_API_VERSION, PayPlugin.getInstance().mOneStorePurchaseData, mConsumeListener);
					}
					closeActivity();
				} else if(mAction == PayPlugin.getInstance().IAP_ACTION_PURCHASE) {
					// A purchase starts with a query rather than the purchase flow, so an
					// unconsumed purchase of the same product is found first. If the product type
					// is unknown, no call is made and the activity stays open.
					IapEnum.ProductType tPayType = PayPlugin.getInstance().getItemType(mPid);
					if(tPayType != null){
						// inapp
						PayPlugin.getInstance().mOneStorePurchaseClient.queryPurchasesAsync(PayPlugin.getInstance().IAP_API_VERSION, tPayType.getType(), mQueryPurchaseListener);
					}
				}
			} catch (Exception err){ err.printStackTrace(); }
		}
		
		@Override
		public void onDisconnected() {
			// Losing the service connection ends the request by closing the activity.
			if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, OneStore. Service disconnected");
			closeActivity();
		}
		
		@Override
		public void onErrorNeedUpdateException() {
			// An outdated store app only produces a toast; the activity is left open for the user
			// to close.
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. connect onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PayUtils.toast(mActivity, "원스토어 서비스앱의 업데이트가 필요합니다", true);
		}
	};
	
	/**
	 * inapp product 구매
	 * @param productId		상품 id
	 * @param productType	구매 유형
	 * @param payload		검증용 payload 값
	 */
	private void buyProduct(String productId, IapEnum.ProductType productType, String payload) {
		// Called only from the billing-supported success path, which passes mPid, its looked-up
		// type and mPayload.
		if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, OneStore. buyProduct() - productId:" + productId + " productType: "+ productType.getType());
		// A missing client is only logged here, and the activity is not closed on this path.
		if(PayPlugin.getInstance().mOneStorePurchaseClient == null) {
			if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, OneStore. PurchaseClient is not initialized");
		}else{
			// The product name and game user id are sent empty and the promotion flag is false, so
			// each purchase is requested with only the id, type and payload.
			String productName = "";
			String gameUserId = "";
			boolean promotionApplicable = false;	// 할인 가능한 상품
			
			// A false return means the flow could not start, so the activity closes. On true, the
			// store screen's result comes back through onActivityResult with PURCHASE_REQUEST_CODE
			// and then mPurchaseFlowListener.
			if(!PayPlugin.getInstance().mOneStorePurchaseClient.launchPurchaseFlowAsync(
					PayPlugin.getInstance().IAP_API_VERSION,
					PayOneStoreActivity.this, PayPlugin.getInstance().PURCHASE_REQUEST_CODE,
					productId, productName, productType.getType(), payload, gameUserId,
					promotionApplicable, mPurchaseFlowListener))
		    {
				if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, OneStore. buyProduct() > launchPurchaseFlowAsync() is null");
				closeActivity();
				return;
			}
		}
	}
	
	/**
	 * 결제 가능여부 판단
	 */
	private void checkBillingSupportedAndLoadPurchases()
	{
		// Reached from the query listener once no unconsumed purchase blocks a new one and the
		// product list has loaded.
		Log.d("PGMP2SDK", "PGMP2SDK, OneStore. checkBillingSupportedAndLoadPurchases()");
		if(PayPlugin.getInstance().mOneStorePurchaseClient == null) {
			Log.d("PGMP2SDK", "PGMP2SDK, OneStore. PurchaseClient is not initialized");
			closeActivity();
		} else {
    		// The answer arrives in mBillingSupportedListener, whose onSuccess continues into
    		// buyProduct.
    		PayPlugin.getInstance().mOneStorePurchaseClient.isBillingSupportedAsync(PayPlugin.getInstance().IAP_API_VERSION, mBillingSupportedListener);
    	}
	}
	
	PurchaseClient.BillingSupportedListener mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {
    	@Override
    	public void onSuccess() {
    		if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, OneStore. isBillingSupportedAsync onSuccess");
    		// Both the product id and the payload must be present; if either is missing the
    		// request ends here, with no purchase attempted.
    		if((mPid != null) && (mPayload != null)){        		
    			IapEnum.ProductType tPayType = PayPlugin.getInstance().getItemType(mPid);
				buyProduct(mPid, tPayType, mPayload);
    		} else {
				Log.e("PGMP2SDK", "PGMP2SDK, OneStore. mBillingSupportedListener. `pid, payload` is null.");
				closeActivity();
    		}
    	}

		@Override
		public void onError(IapResult result) {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. isBillingSupportedAsync onError, " + result.toString());
			// Of the error results, only the need-login result gets a toast, and no error callback
			// in this listener closes the activity.
			if(IapResult.RESULT_NEED_LOGIN == result) { //로그인이 필요한 상태
                PayUtils.toast(mActivity, "원스토어 로그인 후 이용해 주세요", true);
			}
		}
		
		@Override
		public void onErrorRemoteException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. isBillingSupportedAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			PayUtils.toast(mActivity, "원스토어 서비스와 연결을 할 수 없습니다", true);
		}

		@Override
		public void onErrorSecurityException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. isBillingSupportedAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			PayUtils.toast(mActivity, "비정상 앱에서 결제가 요청되었습니다", true);
		}
		
		@Override
		public void onErrorNeedUpdateException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. isBillingSupportedAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PayUtils.toast(mActivity, "원스토어 서비스앱의 업데이트가 필요합니다", true);
		}
	};

	/****************************************
	 * 구매 플로우 (연속성)
	 ****************************************/
	PurchaseClient.PurchaseFlowListener mPurchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
		// 구매 성공후 결제정보 처리
		@Override
		public void onSuccess(PurchaseData tPurchaseData) {
			// Runs after the store confirms the purchase; the result reaches the game only when a
			// pay listener is registered.
			if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, OneStore. launchPurchaseFlowAsync onSuccess, " + tPurchaseData.toString());
			
			// Stored before conversion so that a later consume action, whose onConnected branch
			// reads this field, can find the purchase.
			PayPlugin.getInstance().mOneStorePurchaseData = tPurchaseData;
			try{
					// 구매정보를 JSONObject로 변환 처리
					JSONObject oneStorePurchaseInfo = PayPlugin.getInstance().castOneStorePurchaseToJSON(tPurchaseData);
	                	
	                if(Pgmp2Sdk.getInstance().getPayListener() != null){
	                	// When PayPlugin asks for the latest saved info, the previously stored
	                	// PayUtils.saveLatestPurchaseInfo is reported instead of this purchase's
	                	// JSON, and the saved value is not replaced.
	                	if(PayPlugin.getInstance().isLatestPurchaseInfoCallPurchaseSuccessListener()){
	                    	Toast.makeText(mActivity,"바로 전 결제정보를 이용한 결제입니다.", Toast.LENGTH_LONG).show();
	                    	Log.d("PGMP2SDK", "PGMP2SDK, PayOneStoreActivity("+ marketStoreType +"). Use Latest PurchaseInfo."+((Pgmp2Sdk.getInstance().isDebug())?"("+PayPlugin.getInstance().getPurchaseInfoOrderId(PayUtils.saveLatestPurchaseInfo)+")":""));
	                		
	                		// 오더번호 추출
	        				String currentPurchaseOrderId = PayPlugin.getInstance().getPurchaseInfoOrderId(PayUtils.saveLatestPurchaseInfo);
	                		
	                		// The purchase is saved as unconsumed for this market before the
	                		// success callback, so it stays on record until it is consumed.
	                		PayPlugin.getInstance().pgmp2PlugSetPrefUnConsumePurchase(marketStoreType, PayUtils.saveLatestPurchaseInfo);
	        		        Pgmp2Sdk.getInstance().getPayListener().PurchaseSuccessListener(PayUtils.saveLatestPurchaseInfo);
	        		        // Cleared only after the game has been told of the success.
	        		        PayPlugin.getInstance().isReqPurchaseConsume = false;
	                        
	                        // 중복호출 방지용 오더번호 저장
	                        PayUtils.beforePurchaseInfoOrderId = currentPurchaseOrderId;
	        		        Log.d("PGMP2SDK", "PGMP2SDK, PayOneStoreActivity("+ marketStoreType +"). Call PurchaseSuccessListener.");
	        		        
	        		        closeActivity();
				        }else{
		                	// Otherwise the new purchase becomes the latest saved info, and this
		                	// happens before the duplicate check below.
		                	PayUtils.saveLatestPurchaseInfo = oneStorePurchaseInfo;
		                					        		       
					        // 오더번호 추출
					        String currentPurchaseOrderId = PayPlugin.getInstance().getPurchaseInfoOrderId(oneStorePurchaseInfo);
					        
					        // 중복호출 방어, 이전 오더번호와 비교
			                if((currentPurchaseOrderId!=null&&!currentPurchaseOrderId.isEmpty()) && (PayUtils.beforePurchaseInfoOrderId!=null&&!PayUtils.beforePurchaseInfoOrderId.isEmpty())
			                 && (currentPurchaseOrderId.equals(PayUtils.beforePurchaseInfoOrderId))){
			                	// Reached only when both order ids are non-empty and equal. For
			                	// example, current "A" against previous "A" reports nothing and
			                	// leaves the activity open, while a null previous id on a first
			                	// purchase fails the check and the purchase is reported.
			                	if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, PayOneStoreActivity("+ marketStoreType +"). Already Call PurchaseSuccessListener!!!! ");
			                	if(Pgmp2Sdk.getInstance().isDev()) {
			                		Toast.makeText(mActivity,"이미 결제인증서버에 전송한 결제코드입니다.", Toast.LENGTH_SHORT).show();
			                	}
			                }else{
						        // As in the branch above, the purchase is saved as unconsumed
						        // first, then reported, and then its order id is recorded for the
						        // next duplicate check.
						        PayPlugin.getInstance().pgmp2PlugSetPrefUnConsumePurchase(marketStoreType, oneStorePurchaseInfo);
						        if(Pgmp2Sdk.getInstance().getPayListener() != null){
						        	Pgmp2Sdk.getInstance().getPayListener().PurchaseSuccessListener(oneStorePurchaseInfo);
						        	PayPlugin.getInstance().isReqPurchaseConsume = false;
						        }
						        
						        // 중복호출 방지용 오더번호 저장
		                        PayUtils.beforePurchaseInfoOrderId = currentPurchaseOrderId;
		        		        Log.d("PGMP2SDK", "PGMP2SDK, PayOneStoreActivity("+ marketStoreType +"). Call PurchaseSuccessListener.");
		        		        
		        		        closeActivity();
			                }			                
				        }
	                }else{
	                	// Without a pay listener nothing is saved or reported, and the activity
	                	// stays open.
	                	Log.d("PGMP2SDK", "PGMP2SDK, PayOneStoreActivity("+ marketStoreType +"). OnIabPurchaseFinishedListener. mPgpPayListener is null.");
	                }
			} catch (Exception err){ err.printStackTrace(); }
		}

		@Override
		public void onError(IapResult result) {
			// Purchase errors, including a user cancel passed back from the store, only show the
			// store's description; the user closes the activity.
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. launchPurchaseFlowAsync onError, " + result.toString());
			PayUtils.toast(mActivity, result.getDescription(), true);
		}
		
		@Override
		public void onErrorRemoteException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. launchPurchaseFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			PayUtils.toast(mActivity, "원스토어 서비스와 연결을 할 수 없습니다", true);
		}

		@Override
		public void onErrorSecurityException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. launchPurchaseFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			PayUtils.toast(mActivity, "비정상 앱에서 결제가 요청되었습니다", true);
		}

		@Override
		public void onErrorNeedUpdateException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. launchPurchaseFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PayUtils.toast(mActivity, "원스토어 서비스앱의 업데이트가 필요합니다", true);
		}
	};

	/**
	 * 소모되지 않은 아이템의 Purchase
	 * 결제가 처리된 상태지만 소비처리가 이루어지지 않은 상태에 대한 처리
	 */
	PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener(){
		// Serves both the purchase and the unconsumed-query actions; mAction, fixed in onCreate,
		// decides which handling applies.
		@Override
		public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
			try{
				// For a purchase, an existing unconsumed purchase of mPid blocks the new one and
				// the user is asked what to do; with no such purchase, the purchase proceeds.
				if(mAction == PayPlugin.getInstance().IAP_ACTION_PURCHASE){
					PurchaseData tPurchaseData = getNotConsumePurchaseData(mAction, mPid, purchaseDataList, productType);
					if(tPurchaseData != null){
	                    // The dialog is shown only when reloadInitGameVO returns 1; any other
	                    // value shows a retry toast and leaves the activity open.
	                    if(Pgmp2Sdk.getInstance().reloadInitGameVO() == 1){
	                          // With the guide flag set, a three-choice dialog adds a
	                          // forced-consume option; otherwise only the hand-over and cancel
	                          // choices are offered.
	                          if(Pgmp2Sdk.getInstance().isCallConsumePurchaseGuid()){		// 가이드 제대로 호출됐는지 검사
								  PayUtils.alert3Decision(mActivity,Pgmp2Sdk.getInstance().getUnConsumePurchaseMessage(),
										  	new DialogInterface.OnClickListener() {
				                                @Override
				                                public void onClick(DialogInterface dialog, int which) {
				                                	// 소비되지 않은 상품정보를 컨텍스트에게 넘겨줌(메소드 호출)
			                                		closeActivity();
			                                	    // The activity is finished before the hand-over, so
			                                	    // the pending purchase is passed on by
			                                	    // PayPlugin.CallNotConsumePurchase after this
			                                	    // overlay is closing.
			                                	    PayPlugin.getInstance().CallNotConsumePurchase(mPid);
				                                }
				                            }, new DialogInterface.OnClickListener() {
			                                    @Override
			                                    public void onClick(DialogInterface dialog, int which) {
			                                		// 결제 캔슬시 fail 리턴해줌		                                		
			                                		if(Pgmp2Sdk.getInstance().getPayListener() != null){
			                                			// Cancelling tells the game the purchase failed with
			                                			// the literal "fail", so the caller is not left
			                                			// waiting.
			                                			Pgmp2Sdk.getInstance().getPayListener().PurchaseFailListener("fail");
			                                        }
					                    			closeActivity();
			                                    }
				                            }, new DialogInterface.OnClickListener() {
				                                @Override
				                                public void onClick(DialogInterface dialog, int which) {
				                                	closeActivity();
					                    			// 강제 소비
					                    			if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, Compulsory Consume Purchase(OneStore)!!!");
					                    			// Forced consume goes through
					                    			// PayPlugin.CallConsumePurchase for mPid, after the
					                    			// activity has been told to finish.
					                    			PayPlugin.getInstance().CallConsumePurchase(mPid);	
				                                }
				                            });
	                          }else{
	                        	  PayUtils.alertDecision(mActivity,Pgmp2Sdk.getInstance().getUnConsumePurchaseMessage(),
		                                	new DialogInterface.OnClickListener() {
		                                        @Override
		                                        public void onClick(DialogInterface dialog, int which) {
		                                        	// 소비되지 않은 상품정보를 컨텍스트에게 넘겨줌(메소드 호출)
		                                    		closeActivity();
		                                    	    PayPlugin.getInstance().CallNotConsumePurchase(mPid);
		                                        }
		                                    }, new DialogInterface.OnClickListener() {
	                                            @Override
	                                            public void onClick(DialogInterface dialog, int which) {
	                                        		// 결제 캔슬시 fail 리턴해줌		                                		
	                                        		if(Pgmp2Sdk.getInstance().getPayListener() != null){
	                                        			Pgmp2Sdk.getInstance().getPayListener().PurchaseFailListener("fail");
	                                                }
	                                    			closeActivity();
	                                            }
		                                    });
	                          }
	                    } else {
                            Toast.makeText(mActivity, "Please try again in a few minutes.", Toast.LENGTH_SHORT).show();
	                    }
					} else{
						// With nothing unconsumed, the product list must load successfully before
						// the billing check, which then leads to buyProduct.
						if(PayPlugin.getInstance().loadAllProducts()) {
							checkBillingSupportedAndLoadPurchases();
						} else {
							Log.d("PGMP2SDK", "PGMP2SDK, OneStore. loadAllProducts() is fail.");
							closeActivity();
						}
					}
				} else if(mAction == PayPlugin.getInstance().IAP_ACTION_NOTCONSUME){
					// For the unconsumed query, getNotConsumePurchaseData falls back to the first
					// purchase in the list when mPid does not match, so any pending purchase is
					// reported.
					PurchaseData tPurchaseData = getNotConsumePurchaseData(mAction, mPid, purchaseDataList, productType);
					if(tPurchaseData != null){
						// Kept on PayPlugin so that a following consume action can consume exactly
						// this purchase.
						PayPlugin.getInstance().mOneStorePurchaseData = tPurchaseData;
						// tPurchaseData를 PurchaseInfo로 변환 처리
						JSONObject oneStorePurchaseInfo = PayPlugin.getInstance().castOneStorePurchaseToJSON(tPurchaseData);
						
						Log.i("PGMP2SDK", "PGMP2SDK, Call NotCompleteConsumeListener("+ marketStoreType +")."+((Pgmp2Sdk.getInstance().isDebug())?", tPurchaseData : "+tPurchaseData:""));
						Pgmp2Sdk.getInstance().getPayListener().NotCompleteConsumeListener(oneStorePurchaseInfo);
						// When nothing is found, no listener is called; onConnected has already
						// closed the activity after issuing the query.
						closeActivity();
					}
				}
			} catch(Exception err){ err.printStackTrace(); }
		}

		// Like the other error callbacks in this listener, this one only logs and toasts and never
		// finishes the activity.
		@Override
		public void onErrorRemoteException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			PayUtils.toast(mActivity, "원스토어 서비스와 연결을 할 수 없습니다", true);
		}

		@Override
		public void onErrorSecurityException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			PayUtils.toast(mActivity, "비정상 앱에서 결제가 요청되었습니다", true);
		}

		@Override
		public void onErrorNeedUpdateException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PayUtils.toast(mActivity, "원스토어 서비스앱의 업데이트가 필요합니다", true);
		}
		
		@Override
		public void onError(IapResult result) {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. queryPurchasesAsync onError, " + result.toString());
			PayUtils.toast(mActivity, result.getDescription(), true);
		}
	};
	
	/**
	 * 조회된 구매목록에서 소모되지 않은 아이템의 Purchase 찾기
	 * @param action			액션 코드
	 * @param inAppPid			상품 id
	 * @param purchaseDataList	조회된 구매목록
	 * @param productType		상품 유형
	 */
	private PurchaseData getNotConsumePurchaseData(int action, String inAppPid, List<PurchaseData> purchaseDataList, String productType){
		// Returns null for a null or empty list, for any type other than IN_APP (subscriptions are
		// not searched), and on any exception. The first entry whose product id equals inAppPid
		// wins, and only 4201 falls back to the first non-null entry. Example: for list [p2, p1],
		// pid p1 gives p1. Pid p3 gives p2 under 4201 and null under 4001.
		PurchaseData tPurchaseData = null;
		try{
			boolean isInAppPidCompValidPurchaseData = false;
			if(purchaseDataList != null && purchaseDataList.size() > 0) {
				// The type check ignores case, so a productType string differing only in letter
				// case from IN_APP still matches.
				if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {						
		    		if((inAppPid!=null && !inAppPid.isEmpty())){
		    			for(int ni=0; ni<purchaseDataList.size(); ni++) {
		    				PurchaseData tmpPurchaseData = purchaseDataList.get(ni);
		    				if(tmpPurchaseData != null && inAppPid.equals(tmpPurchaseData.getProductId())){
		    					tPurchaseData = tmpPurchaseData;
		    					isInAppPidCompValidPurchaseData = true;
		    					break;
		    				}
		    				tmpPurchaseData = null;
		    			}
		    		}
		    		// 소비되지 않은 상품에 대한 인앱 상품정보를 못찾을시 첫번째 것을 사용한다.
		    		if(!isInAppPidCompValidPurchaseData){
						// 미소비 결제 조회
						if(action == PayPlugin.getInstance().IAP_ACTION_NOTCONSUME){
							for(int ni=0; ni<purchaseDataList.size(); ni++) {
								PurchaseData tmpPurchaseData = purchaseDataList.get(ni);
								if(tmpPurchaseData != null) {
									tPurchaseData = tmpPurchaseData;
									break;
								} else {
									tmpPurchaseData = null;
								}
							}
						}
					}
				} else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) {
					// 구독 상품
				}
			}
			
			// The list is printed in full only in debug mode, alongside the chosen entry, which is
			// null when nothing qualified.
			if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, getNotConsumePurchaseData("+inAppPid+") > tPurchaseData : "+tPurchaseData+", purchaseDataList : "+purchaseDataList);
		} catch(Exception err){ err.printStackTrace(); }
		return tPurchaseData;
	}
	
	/**
	 * 아이템 소비 처리
	 */
	PurchaseClient.ConsumeListener mConsumeListener = new PurchaseClient.ConsumeListener() {
		// Success is only logged in debug mode; no result reaches the game from this listener, and
		// the PurchaseData kept on PayPlugin is left as it is.
		@Override
		public void onSuccess(PurchaseData tPurchaseData) {
			if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, OneStore. consumeAsync onSuccess, " + tPurchaseData.toString());
		}

		@Override
		public void onErrorRemoteException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. consumeAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			PayUtils.toast(mActivity, "원스토어 서비스와 연결을 할 수 없습니다", true);
		}

		@Override
		public void onErrorSecurityException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. consumeAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			PayUtils.toast(mActivity, "비정상 앱에서 결제가 요청되었습니다", true);
		}

		@Override
		public void onErrorNeedUpdateException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. consumeAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PayUtils.toast(mActivity, "원스토어 서비스앱의 업데이트가 필요합니다", true);
		}
		
		@Override
		public void onError(IapResult result) {
			// Consume errors show the store's description as a toast and leave the activity as it
			// is.
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. consumeAsync onError, " + result.toString());
			PayUtils.toast(mActivity, result.getDescription(), true);
		}
	};

	/**
	 * 원스토어 로그인 플로우
	 */
	PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
		// Each callback only logs, and each error callback also shows a toast with the reason, so
		// login results change no state here.
		@Override
		public void onSuccess() {
			if(Pgmp2Sdk.getInstance().isDebug())Log.d("PGMP2SDK", "PGMP2SDK, OneStore. launchLoginFlowAsync onSuccess");
		}

		@Override
		public void onError(IapResult result) {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. launchLoginFlowAsync onError, " + result.toString());
			PayUtils.toast(mActivity, result.getDescription(), true);
		}
		
		@Override
		public void onErrorRemoteException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. launchLoginFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			PayUtils.toast(mActivity, "원스토어 서비스와 연결을 할 수 없습니다", true);
		}

		@Override
		public void onErrorSecurityException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. launchLoginFlowAsync onError, 비정상 앱에서 로그인이 요청되었습니다");
			PayUtils.toast(mActivity, "비정상 앱에서 로그인이 요청되었습니다", true);
		}

		@Override
		public void onErrorNeedUpdateException() {
			Log.e("PGMP2SDK", "PGMP2SDK, OneStore. launchLoginFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PayUtils.toast(mActivity, "원스토어 서비스앱의 업데이트가 필요합니다", true);
		}
	};

	/**
	 * 결제 처리 설정값 확인
	 * @param payload 서버에 저장한 payload 값
	 * @return boolean
	 */
	private boolean isValidPayload(String payload)
	{
		// 클라이언트에게 전달 / 저장한 payload 값
		String providerPayload = getPreferences(MODE_PRIVATE).getString(PayUtils.ONESTORE_KEY_PAYLOAD, "");

		// Compares the payload saved in this activity's private preferences with the given one,
		// returning true only on exact, case-sensitive equality; a null argument gives false.
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, OneStore. isValidPayload saved payload ::" + providerPayload);
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, OneStore. isValidPayload server payload ::" + payload);
		return providerPayload.equals(payload);
	}

	/** first 설정값 지정 */
	private void updateIsFirst()
	{
		// getPreferences writes to this activity's own private preferences; commit writes
		// synchronously, so the flag is stored before the method returns.
		SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();
		spe.putBoolean(PayUtils.ONESTORE_KEY_IS_FIRST, false);
		spe.commit();
	}

	/** first 설정값 가져오기 */
	private boolean getIsFirst()
	{
		// Reads the same activity-private preferences that updateIsFirst writes.
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
        if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, OneStore. getIsFirst - " + sp.getBoolean(PayUtils.ONESTORE_KEY_IS_FIRST, true));
		// The default of true means this reports true until updateIsFirst has stored false.
		return sp.getBoolean(PayUtils.ONESTORE_KEY_IS_FIRST, true);
	}
}
