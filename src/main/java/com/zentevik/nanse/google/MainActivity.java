/*
 * Connects the Unity game to the PgpLink login, store and payment SDK and to analytics loggers.
 * onCreate stores the activity in the static ma, initializes PgpLink, and registers listeners only
 * if initialization reports 1. Those listeners forward login, logout and purchase events to the
 * Unity object "AllSDKManager" through UnitySendMessage. A purchase starts in payPlugin, which
 * stores the order details in fields; the success listener then calls Pay, which reads those
 * fields. An unconsumed purchase is kept in my_purchaseInfo and replayed by Pay when GetPayInfo
 * supplies fresh order details.
 */
package com.zentevik.nanse.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.appevents.AppEventsLogger;
import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.igaworks.IGAWroksPlugin;
import com.gardetor.android.ui.sdk.pay.PayPlugin;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.LoginVO;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Currency;

import org.json.simple.JSONObject;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {
	/**
	 * Stays null until copyTextToClipboard first runs its UI-thread task.
	 */
	public static ClipboardManager clipboard = null; // 클립보드.
	// 액티비티
	private Activity pgmp2SdkCurAct = null;
	private Context pgmp2SdkCurCtx = null;
	private String m_pid;
	// 결재 id
	int paydefid;
	// 유니티 함수 호출 위해 필요
	public static MainActivity ma;
	// 로그인 시 토큰 필요
	private String Token;

	/**
	 * Order details written by payPlugin or GetPayInfo and read by Pay; a later payPlugin call
	 * overwrites them before an earlier purchase's listener fires.
	 */
	String char_name;
	String cur_game_server;
	String product_price;
	int price_unit;
	int product_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logs the Base64 SHA digest of the first signing certificate at every startup.
		String Hash = GetHashKey();
		m_log("HashKey:"+Hash);

		// 멤버 변수 Activity 초기화
		this.pgmp2SdkCurAct = this;
		this.pgmp2SdkCurCtx = this;
		// GetInstance returns null until this runs, and hideBottomUIMenu reaches the window
		// through this reference.
		ma = this;

        //퍼스트 런치 로그
        firstTimeExperience("App_Start");

		// Uses the GoogleZhengShi key string; everything inside the following if is skipped unless
		// getResultInit returns 1.
		PgpLink.init(pgmp2SdkCurAct, GoogleZhengShi, "1");

		// 페이스북 설치 인증 로그
		AppEventsLogger.activateApp(this.getApplication());

		// 리텐션 초기 로그
		retention("App_Start");
		
		// init 호출이 성공 했을 경우에만 아래 매소드 동작을 시키는 것이 좋습니다.
		if (PgpLink.getResultInit() == 1) {

			// 푸시 아이콘 설정하기
			IGAWroksPlugin.getInstance().setPushIcon("push_icon96", "push_icon");
			// 응답함수 등록
			PgpLink.setEventListener(new PgpLink.Pgmp2EventListener() {
				@Override
				public void OnLoginListener(String pguid, String userIdx,
						String isFomember, String emailAddr) {
					m_log("loginSC_:"+pguid+","+userIdx+","+isFomember+","+emailAddr);
					UnityPlayer.UnitySendMessage("AllSDKManager",
							"LoginBackGuid", pguid);
					// 로그인 시 토큰 값 필요함. 보내야 함
					getServerCheckTokenData();
					UnityPlayer.UnitySendMessage("AllSDKManager",
							"LoginBack", Token);
					m_log("mmp_SendToken:" + (Token == null ? "null" : "***"));
				}
				@Override
				public void OnCheckActivityCloseListener() {
				}
				@Override
				public void OnNoLoginCloseListener() {
				}
				@Override
				public void OnLogoutListener() {
					UnityPlayer.UnitySendMessage("AllSDKManager",
							"SDKLoginOut", "");
				}
				@Override
				public void OnAllFirstAgreeNoLoginCloseListener() {
					// When the first agreements are all accepted but the screen closes without a
					// login, the login screen is opened again.
					Login();
				}

				@Override
				public void OnNoAgreeNoLoginCloseListener() {
				}
			});

			/** Naver Cafe SDK 연동부분입니다. **/
			PgpLink.setNaverCafeSDKCallBackListener(new PgpLink.Pgmp2NaverCafeSDKCallBackListener() {
						@Override
						public void OnPostedArticleListener(String guid, String idsort,
							String is_guest, String email, int menuId, int imageCount, int videoCount) {
							// 글쓰기에 대한 콜백입니다.
						}
						@Override
						public void OnPostedCommentListener(String guid, String idsort,
							String is_guest, String email, int articleId) {
							// 댓글쓰기에 대한 콜백입니다.
						}
						@Override
						public void OnVotedListener(String guid, String idsort,
							String is_guest, String email, int articleId) {
							// 좋아요 누르기에 대한 콜백입니다.
						}
						@Override
						public void OnJoinedListener(String guid, String idsort,
							String is_guest, String email) {
							// 가입된 카페에 대한 콜백입니다.
						}
					});
			
			/** 실제 결제부분 연동입니다. **/
			// 결제정보 리스너 
			PgpLink.setPayListener(new PgpLink.Pgmp2PgpPayListener() {
						// 구매 성공 리스너
						@Override
						public void PurchaseSuccessListener(JSONObject purchaseInfo) {
							Pay(purchaseInfo);
						}
						// 소비 성공 리스너(스토어에 소비 성공)
						@Override
						public void CompleteConsumeListener(String resultStr) {
							// Only the exact string "success" triggers overPay; any other result
							// is ignored.
							if("success".equals(resultStr)) {
								overPay();
								m_log("resultStr==success");
							}
						}
						// 미지급 불러오는 리스너
						@Override
						public void NotCompleteConsumeListener(JSONObject purchaseInfo) {
							// Held so GetPayInfo can replay it; Unity gets an empty "UnPay"
							// message and must answer with the order details.
							my_purchaseInfo = purchaseInfo;
							UnityPlayer.UnitySendMessage("AllSDKManager", "UnPay", "");
							m_log("NotCompleteConsumeListener");
						}
						// 구매 실패
						@Override
						public void PurchaseFailListener(String reason) {
						}
					});
			}
		m_log("init_End");
	}
	
	/**
	 * Null until NotCompleteConsumeListener has fired at least once.
	 */
	public JSONObject my_purchaseInfo; 
	
	/**
	 * Sends SetDefID as "defid:orderId" and then PayBack with the SDK's server auth data; for
	 * example paydefid 7 and order id "A1" give "7:A1". The order fields must already be set, or
	 * the auth data is built from nulls and zeros.
	 */
	void Pay(JSONObject purchaseInfo) {
		String serverAuthData = Pgmp2Sdk.getInstance().getPayServerAuthData(purchaseInfo, char_name, cur_game_server, product_price, price_unit,product_count);
		String moneyNum = PayPlugin.getInstance().getPurchaseInfoOrderId(purchaseInfo);
		UnityPlayer.UnitySendMessage("AllSDKManager", "SetDefID",String.valueOf(paydefid)+":"+moneyNum);
		m_log("setdefid:"+paydefid);
		UnityPlayer.UnitySendMessage("AllSDKManager", "PayBack", serverAuthData);
		m_log("PayBack:"+(serverAuthData == null ? "null" : "***"));
	}
	
	/**
	 * Same field updates as payPlugin, but instead of starting a new purchase it rebuilds the auth
	 * data for the stored unconsumed purchase.
	 */
	public void GetPayInfo(String pken, String char_name, String cur_game_server,
		String product_price, int price_unit, int product_count, int defid) {
		m_pid = pken;
		paydefid = defid;
		this.char_name = char_name;
		this.cur_game_server = cur_game_server;
		this.product_price = product_price;
		this.price_unit = price_unit;
		this.product_count = product_count;
		Pay(my_purchaseInfo);
	}
	
	/**
	 * Asks PayPlugin to consume the pending purchase with the store.
	 */
	public void overPay() {
        /**
         * 인앱 구매를 완료했을경우 반드시 호출해야 하며, 스토어에 따라서 결제 내역에 대해서 소비처리를 합니다.
         */
        PayPlugin.getInstance().CallConsumePurchase(); //결제 완료 호출
	}

	/**
	 * Opens the login screen, then records both first-time and retention events named "Login".
	 */
	public void Login() {
		// 로그인 화면 열기
		Pgmp2Sdk.getInstance().gameStart();
		
        firstTimeExperience("Login");
		//리텐션 로그인: 로그인 한명 카운팅
		retention("Login");
		m_log("Login___End");
	}
	/**
	 * 고객센터 = Open CS center
	 */
	public void openService() {
		
		Pgmp2Sdk.getInstance().openCSCenterAcitivity();
		m_log("Pgmp2Sdk.getInstance().openCSCenterAcitivity()__End");
	}
	
	/**
	 * Load Naver Cafe(네이버 카페 오픈합니다.)
	 */
	public void openNaverCafeApp () {
		Pgmp2Sdk.getInstance().openNaverCafeApp();
		m_log("openNaverCafeApp()_End");
	}
	
	/**
	 * Show Naver Cafe Plug Widget
	 */
	public void showNaverCafePlugWidget () {
		Pgmp2Sdk.getInstance().showNaverCafePlugWidget();
		m_log("showNaverCafePlugWidget()_End");
	}
	
	public void getLoginVO () {
	}
	
	/**
	 * Starts login when the SDK holds no LoginVO; otherwise opens the customer service center.
	 */
	public void getUserInfo () {
		LoginVO lv = Pgmp2Sdk.getInstance().getLoginVO();
		if (lv == null) {
			m_log("loginVO:Null");
			Login();
		}
		else {
			m_log("loginVO:True");
			openService();
		}
	}
	
	/**
	 * 로그아웃
	 */
	public void loginOut() {
		
		Pgmp2Sdk.getInstance().openLogoutActivity();
		m_log("loginOut___End");
	}
	
	/**
	 * Caches the token in the Token field as well as returning it, which the login listener relies
	 * on.
	 */
	public String getServerCheckTokenData(){
		Token = Pgmp2Sdk.getInstance().getServerCheckTokenData();
		m_log("Token:" + (Token == null ? "null" : "***"));
		return Token;
	}

	/**
	 * Starts the store purchase with pken and product_token; the result arrives later through the
	 * pay listener, whose Pay call reads the fields stored here.
	 */
	public void payPlugin(String pken, String char_name, String cur_game_server,
		String product_price, int price_unit, int product_count, int defid, String product_token) {
		m_pid = pken;
		paydefid = defid;
		this.char_name = char_name;
		this.cur_game_server = cur_game_server;
		this.product_price = product_price;
		this.price_unit = price_unit;
		this.product_count = product_count;
		PayPlugin.getInstance().CallPurchase(pken, product_token);
	}
	
	///////////////////////////////////////////////
	// IgaWorks
	///////////////////////////////////////////////
	public void firstTimeExperience(String activityName) {
		IGAWroksPlugin.getInstance().firstTimeExperience(activityName);
		m_log("firstTimeExperience:"+activityName);
	}
	public void retention(String activityName) {
		IGAWroksPlugin.getInstance().retention(activityName);
	}
	public void purchaseCompleteLog(String orderID, String productID, String productName, String money, String categoryName, String money2) {
		// money must parse as a double, or NumberFormatException is thrown before either log; for
		// example "1100" becomes 1100.0.
		IGAWroksPlugin.getInstance().purchaseCompleteLog(orderID, productID, productName, Double.parseDouble(money), categoryName);
		m_log("PurchaseCompleteLog:"+orderID+","+productID+","+productName+","+money+","+categoryName);
		// The purchase is logged again through fbPay, using money2 as the amount.
		fbPay(productID,money2);
	}
	public void pushEnable(boolean isEnable) {
		m_log("pushEnable:"+isEnable);
		IGAWroksPlugin.getInstance().pushEnable(isEnable);
	}
	
	public void nightpushEnable(boolean isEnable) {
		m_log("nightpushEnable:"+isEnable);
	    IGAWroksPlugin.getInstance().nightPushEnable(isEnable);
	}
	
	public void protectSessionTracking () {
		IGAWroksPlugin.getInstance().protectSessionTracking(pgmp2SdkCurAct);
	}
	
	////구글 서비스 리턴
	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		// Activity results reach the SDK's service only when it exists; otherwise only the
		// superclass handles them.
		if (PgpLink.getGoogleService() != null) {
			PgpLink.getGoogleService().onActivityResultFunction(_requestCode,
					_resultCode, _data);
		}
	}
	
	// 페북 결제 로그
	public void fbPay(String pid,String money) {
		AppEventsLogger logger = AppEventsLogger.newLogger(this);
		Bundle params = new Bundle();
	    params.putString("pid", pid);
	    // The string is parsed to a double, then converted; for example "1100" is logged as 1100.0
	    // KRW.
	    BigDecimal loggedAmt = BigDecimal.valueOf(Double.parseDouble(money)); 
	    Currency currency = Currency.getInstance("KRW");
	    logger.logPurchase(loggedAmt, currency, params);
	    m_log("fbPay_end:pid"+pid+"            meny:"+money);
	}
	
	public void fbLv(String lv) {
	    AppEventsLogger logger = AppEventsLogger.newLogger(this);
	    Bundle parameters = new Bundle();
        parameters.putString("fb_level", lv);
        // Reports the level through the standard level-achieved event with lv as the "fb_level"
        // parameter.
        logger.logEvent("fb_mobile_level_achieved", parameters);
        m_log("fbLv_end:"+lv);
	}
    
	/// 풀 스크린용 하단 숨기기
	@SuppressLint("NewApi")
	public void hideBottomUIMenu() {
		// Runs on the UI thread because system UI visibility may only be changed there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// API 12 to 18 get View.GONE as the visibility flags, 19 and up get immersive
				// mode, and 11 or lower are left unchanged.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower
																					// api
					ma.getWindow().getDecorView()
							.setSystemUiVisibility(View.GONE);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

					// for new api versions.
					View decorView = ma.getWindow().getDecorView();
					// Sticky immersive mode lets a swipe show the bars briefly, after which they
					// hide again on their own.
					int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					;
					decorView.setSystemUiVisibility(uiOptions);

				}
			}
		});
	}
	/// 클립 보드 블러 오기
	public void copyTextToClipboard(final String str) throws Exception {
		// The clip is set later on the UI thread, so nothing thrown there reaches this method's
		// caller.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("data", str);
				clipboard.setPrimaryClip(clip);
			}
		});
	}
	/**
	 * Returns the activity stored by the most recent onCreate, or null before any has run.
	 */
	public static MainActivity GetInstance()
	{
		return ma;
	}
    
		// 액티비티로부터 제대로 돌아오려면 여기에.
		@Override
		protected void onResume() {
			super.onResume();
			// Resume and pause are forwarded to the analytics plugin in step with the activity
			// lifecycle.
			IGAWroksPlugin.getInstance().onResume(this);
		
		}
		
		// 액티비티가 언로딩될 때
		@Override
		protected void onPause() {
			super.onPause();
			IGAWroksPlugin.getInstance().onPause();
		}
		
		void m_log (String str) {
			// Every log line in this class goes to the info level under one fixed tag.
			Log.i("PangSky_log", str);
		}
		
		/**
		 * Returns the Base64 digest of the first signature, "null" if there are none, or the
		 * exception text after a short prefix on failure. Base64.DEFAULT adds a trailing newline.
		 */
		String GetHashKey() {
			    try {
			        PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			        
			        // 첫 번째 서명의 SHA 해시만 사용
			        for (Signature signature : info.signatures) {
			                MessageDigest md = MessageDigest.getInstance("SHA");
			                md.update(signature.toByteArray());
			                // Returning inside the loop means only the first signature is ever
			                // hashed.
			                return Base64.encodeToString(md.digest(), Base64.DEFAULT);
			        }
			        return "null";
			        
			    } catch (PackageManager.NameNotFoundException e) {
			    	return "Not"+e;
			    } catch (NoSuchAlgorithmException e) {
			    	return "NO"+e;
			    }
			    }
		
		/**
		 * These strings are passed as-is to PgpLink.init: Base64 app keys, each a whole Base64 text.
		 */
		String GoogleKaiFa = "eyJubyI6NzMsImRldiI6MSwia2V5IjoiN2lXcDYwUDlZNHJleGtaMCIsIm1rIjoyfQ==";
		String OneStoreKaiFa = "eyJubyI6NzMsImRldiI6MSwia2V5IjoiN2lXcDYwUDlZNHJleGtaMCIsIm1rIjo4fQ==";
		String GoogleZhengShi = "eyJubyI6NjgsImRldiI6MCwia2V5IjoiOFk5M1EyOFhqMG9xMWlUNSIsIm1rIjoyfQ==";
		String OneStoreZhengShi = "eyJubyI6NjgsImRldiI6MCwia2V5IjoiOFk5M1EyOFhqMG9xMWlUNSIsIm1rIjo4fQ==";

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returns true without adding any items, so the menu stays empty.
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Reports every item as handled without acting on it.
			return true;
		}
}
