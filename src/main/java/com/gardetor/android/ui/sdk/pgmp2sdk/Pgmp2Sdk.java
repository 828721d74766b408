/*
 * Holds the SDK's process-wide state in one lazily made instance: the game's listeners, the app
 * key read from the app id, the init-game answer and the logged-in member. initGame comes first,
 * since it sets appInfoVO and the dev flag that api calls use to pick a server and fill appno.
 * Login calls then set loginVO, whose guid is sent by web pages, pay data and logout. Every server
 * call posts JSON through SubAsyncTaskObj and blocks its caller for the answer for at most the
 * timeout. Screens open as Pgmp2FragmentActivity with a fragment type and an optional page URL.
 */
package com.gardetor.android.ui.sdk.pgmp2sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.gardetor.ProjectConfig;
import com.gardetor.android.ui.sdk.MAppPermission.AppPermissionCheckActivity;
import com.gardetor.android.ui.sdk.MAppPermission.AppPermissionUtils;
import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.WidgetMenu;
import com.gardetor.android.ui.sdk.pay.PayPlugin;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.AppInfoVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.InitGameVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.LoginVO;
import com.gardetor.android.ui.sdk.xml.FragmentConst;
import com.gardetor.android.ui.sdk.xml.Pgmp2FragmentActivity;

import fororojar.util.DataMap;
import fororojar.util.SimpleJSONUtils;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import sdk.android.util.SharedPreferencesUtils;
import sdk.android.util.SubAsyncTaskObj;

/**
 * The core of the game-platform SDK: the app, init-game and login state, the game's listeners,
 * the server apis (through SubAsyncTaskObj) and the SDK screens.
 */
@SuppressWarnings("unchecked")
public class Pgmp2Sdk {
	private static Pgmp2Sdk _sdk = null;

	/** The game-service server's base URL, when set (e.g. http://127.0.0.1:8080). */
	public static final String PROPERTY_API_URL = "pgmp.api.url";
	/**
	 * In milliseconds. It is passed to each SubAsyncTaskObj and is also the longest wait on get; a
	 * longer wait throws a TimeoutException that callApi turns into code 0.
	 */
	private static final int API_TIMEOUT = 10000;
	/**
	 * An mk value of 8 selects onestore billing in PayPlugin.init; any other value selects google.
	 */
	private static final int MARKET_ONESTORE = 8;

	private PgpLink.Pgmp2EventListener eventListener = null;
	private PgpLink.Pgmp2NaverCafeSDKCallBackListener naverCafeSDKCallBackListener = null;
	private PgpLink.Pgmp2NaverCafeSDKCallBackExtListener naverCafeSDKCallBackExtListener = null;
	private PgpLink.Pgmp2PgpPayListener payListener = null;
	private PgpLink.Pgmp2MAppPermissionListener mAppPermissionListener = null;

	private boolean isDev = false;
	private String gameVer = null;
	/**
	 * The chosen server, found once and reused for every later call in the process.
	 */
	private String lbApiUrl = null;
	/**
	 * Stays -1 until initGame reads the game activity's requested orientation.
	 */
	private int gameOrientationResId = -1;
	private AppInfoVO appInfoVO = null;
	private InitGameVO initGameVO = null;
	private LoginVO loginVO = null;
	// OnLoginListener 호출을 로그인 후 공지까지 미룬다.
	private boolean isWaitLoginListener = false;
	/**
	 * Kept so showNaverCafePlugWidget can remove the previous button before adding a new one.
	 */
	private View naverCafeWidget = null;

	private Pgmp2Sdk() {}

	public static Pgmp2Sdk getInstance() {
		if (_sdk == null) { _sdk = new Pgmp2Sdk(); }
		return _sdk;
	}

	// ===[ LISTENERS ]=============================================================================

	/** Only the non-null arguments replace the listeners set before. */
	public void setListeners(PgpLink.Pgmp2EventListener eventListener, PgpLink.Pgmp2NaverCafeSDKCallBackListener naverCafeSDKCallBackListener, PgpLink.Pgmp2NaverCafeSDKCallBackExtListener naverCafeSDKCallBackExtListener, PgpLink.Pgmp2PgpPayListener payListener, PgpLink.Pgmp2MAppPermissionListener mAppPermissionListener) {
		// A null argument keeps the earlier listener, so a listener cannot be cleared through this
		// method. For example, setListeners(null, null, null, p, null) replaces only payListener.
		if (eventListener != null) this.eventListener = eventListener;
		if (naverCafeSDKCallBackListener != null) this.naverCafeSDKCallBackListener = naverCafeSDKCallBackListener;
		if (naverCafeSDKCallBackExtListener != null) this.naverCafeSDKCallBackExtListener = naverCafeSDKCallBackExtListener;
		if (payListener != null) this.payListener = payListener;
		if (mAppPermissionListener != null) this.mAppPermissionListener = mAppPermissionListener;
	}

	public PgpLink.Pgmp2EventListener getEventListener() {
		return eventListener;
	}

	public PgpLink.Pgmp2PgpPayListener getPayListener() {
		return payListener;
	}

	public PgpLink.Pgmp2MAppPermissionListener getMAppPermissionListener() {
		return mAppPermissionListener;
	}

	// ===[ INIT ]==================================================================================

	/**
	 * appId is the app key: Base64 of {"no": app number, "dev": 1 for a dev key, "key", "mk": 2
	 * Google Play, 8 ONE store}. Returns 1 when the server knows the game, else 0.
	 */
	public int initGame(String appId, String gameVer) {
		int result = 0;
		try {
			Activity act = PgpLink.getCurAct();
			// Bad Base64, non-JSON text or a missing field throws into the catch and returns 0,
			// leaving any fields already set in place.
			JSONObject appKeyJson = SimpleJSONUtils.parsingJSON(new String(Base64.decode(appId, Base64.DEFAULT), "UTF-8"));
			isDev = Integer.parseInt(appKeyJson.get("dev").toString()) == 1;
			appInfoVO = new AppInfoVO(Integer.parseInt(appKeyJson.get("no").toString()), appKeyJson.get("key").toString(), Integer.parseInt(appKeyJson.get("mk").toString()), act.getPackageName());
			this.gameVer = gameVer;
			gameOrientationResId = act.getRequestedOrientation();

			// PayPlugin is set up only when the server accepts init_game.
			if (reloadInitGameVO() == 1) {
				PayPlugin.getInstance().init(act, (appInfoVO.getMarket() == MARKET_ONESTORE) ? "onestore" : "google");
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("PGMP2SDK", "PGMP2SDK, initGame(" + result + ")");
		return result;
	}

	/**
	 * Can be called again to refresh the init answer; on failure the previous initGameVO is kept.
	 * Before initGame, appInfoVO is null and this returns 0.
	 */
	public int reloadInitGameVO() {
		int result = 0;
		try {
			JSONObject data = newApiData();
			data.put("key", appInfoVO.getAppKey());
			data.put("market", appInfoVO.getMarket());
			data.put("game_ver", gameVer);
			data.put("package", appInfoVO.getCurPackageName());
			PgmpApiResultVO pgmpApiResultVO = callApi("init_game.jsp", data);
			// Code 1 is the server's success code; the failure fallback from callApi is 0.
			if (pgmpApiResultVO.getCode() == 1) {
				initGameVO = new InitGameVO(pgmpApiResultVO.getResponseMap());
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	public InitGameVO getInitGameVO() {
		return initGameVO;
	}

	public boolean isDev() {
		return isDev;
	}

	/**
	 * Debug logging follows the dev flag of the app key.
	 */
	public boolean isDebug() {
		return isDev();
	}

	public int getTargetSdkVersion() {
		// Returns 0 when there is no current activity.
		return (PgpLink.getCurAct() != null) ? PgpLink.getCurAct().getApplicationInfo().targetSdkVersion : 0;
	}

	public int getGameOrientationResId() {
		return gameOrientationResId;
	}

	public String getCompanyName() {
		return ProjectConfig.SDK_PGMP_COMPANY_NAME;
	}

	public String getMeta_data_google_games_app_id() {
		try {
			Context ctx = PgpLink.getCurCtx();
			ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object appId = (applicationInfo.metaData != null) ? applicationInfo.metaData.get("com.google.android.gms.games.APP_ID") : null;
			// Returns null when the manifest has no such meta-data.
			return (appId != null) ? appId.toString().trim() : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isCheckGame() {
		// Before init, or when init failed, this is false, so gameStart goes to login.
		return initGameVO != null && initGameVO.isCheckGame();
	}

	public int getUsePurchaseDuplication() {
		return (initGameVO != null) ? initGameVO.getUsePurchaseDuplication() : 0;
	}

	public boolean isCallConsumePurchaseGuid() {
		return initGameVO != null && initGameVO.isCallConsumePurchaseGuid();
	}

	public boolean isNotUseWebViewCaChe() {
		// Returns true unless the game option android_use_webview_cache is exactly 1, and also
		// returns true before init.
		return initGameVO == null || initGameVO.getGameOptionMap() == null || initGameVO.getGameOptionMap().getInt("android_use_webview_cache") != 1;
	}

	/** True for a URL that another app opens (a scheme other than http and https). */
	public boolean isNewAppURIActivity(String url) {
		String scheme = (url != null) ? Uri.parse(url).getScheme() : null;
		return scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https");
	}

	public String getPurchaseDoingMessage() {
		return PgpLink.getLanguageString().getPurchase_doing_message();
	}

	public String getUnConsumePurchaseMessage() {
		return PgpLink.getLanguageString().getUnconsume_purchase_message();
	}

	// ===[ SERVER ]================================================================================

	/**
	 * The server: the system property pgmp.api.url when set, else the dev or real LB when it
	 * answers, else a random server of the matching list.
	 */
	private String getApiBaseUrl() throws Exception {
		String apiUrl = System.getProperty(PROPERTY_API_URL);
		// The property is read on every call and always takes precedence over the cached server.
		if (apiUrl != null && !apiUrl.isEmpty()) return apiUrl;
		// The LB check runs only while lbApiUrl is null, so a change of dev flag after the first
		// call does not switch servers.
		if (lbApiUrl == null) {
			String lbUrl = isDev ? ProjectConfig.SDK_PGMP_devApiLBUrl : ProjectConfig.SDK_PGMP_realApiLBUrl;
			SubAsyncTaskObj checkTask = new SubAsyncTaskObj(1, lbUrl + ProjectConfig.SDK_PGMP_contextPath, API_TIMEOUT, ProjectConfig.SDK_PGMP_USER_AGENT, null);
			// Waits up to 10 seconds. A timeout throws out of this method, leaving lbApiUrl null
			// so the next call probes again.
			checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(API_TIMEOUT, TimeUnit.MILLISECONDS);
			String[] urlList = isDev ? ProjectConfig.SDK_PGMP_devApiHttpUrlList : ProjectConfig.SDK_PGMP_realApiRandomUrlList;
			// When the probe fails, one of the listed servers is drawn at random. With three
			// entries, nextInt(3) picks index 0, 1 or 2.
			lbApiUrl = checkTask.callBackIsConnection ? lbUrl : urlList[new Random().nextInt(urlList.length)];
		}
		return lbApiUrl;
	}

	private JSONObject newApiData() {
		JSONObject data = new JSONObject();
		// Before initGame, appno is sent as 0.
		data.put("appno", (appInfoVO != null) ? appInfoVO.getAppno() : 0);
		return data;
	}

	/** Posts data to the api and gives its answer; code 0 when there is none. */
	private PgmpApiResultVO callApi(String apiName, JSONObject data) {
		PgmpApiResultVO pgmpApiResultVO = null;
		try {
			// The URL is the base, then the context path, then "/" and the api name; the body is
			// the JSON text of data.
			SubAsyncTaskObj apiTask = new SubAsyncTaskObj(22, getApiBaseUrl() + ProjectConfig.SDK_PGMP_contextPath + "/" + apiName, API_TIMEOUT, ProjectConfig.SDK_PGMP_USER_AGENT, data.toJSONString());
			apiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(API_TIMEOUT, TimeUnit.MILLISECONDS);
			pgmpApiResultVO = apiResponseToJSONObject(apiTask.callBackResponseData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, " + apiName + " code(" + ((pgmpApiResultVO != null) ? pgmpApiResultVO.getCode() : "none") + ")");
		// Callers get a code-0 result instead of null, so they can read getCode without a null
		// check.
		return (pgmpApiResultVO != null) ? pgmpApiResultVO : new PgmpApiResultVO(0, "", 0, new DataMap());
	}

	/** {"code", "message", "open_type", "response"} as a PgmpApiResultVO; null for other text. */
	public PgmpApiResultVO apiResponseToJSONObject(String response) {
		JSONObject json = SimpleJSONUtils.parsingJSON(response);
		if (json == null) return null;
		DataMap answer = new DataMap(json);
		// A missing or unconvertible response field becomes an empty DataMap.
		DataMap responseMap = InitGameVO.toDataMap(json.get("response"));
		return new PgmpApiResultVO(answer.getInt("code"), answer.getString("message"), answer.getInt("open_type"), (responseMap != null) ? responseMap : new DataMap());
	}

	private String getWebPageUrl(String pageName) throws Exception {
		// For appno 5 and guid "a b", this gives base + contextPath +
		// "/notice.jsp?appno=5&guid=a%20b". The guid is empty when no one is logged in.
		return getApiBaseUrl() + ProjectConfig.SDK_PGMP_contextPath + "/" + pageName + "?appno=" + appInfoVO.getAppno() + "&guid=" + ((loginVO != null) ? Uri.encode(loginVO.getGuid()) : "");
	}

	// ===[ LOGIN ]=================================================================================

	/** Opens the login screen, or the check page while the game is being checked. */
	public void gameStart() {
		if (isCheckGame()) {
			openFragmentActivity(FragmentConst.TYPE_CHECK_GAME, "check_game.jsp", null);
		} else {
			openFragmentActivity(FragmentConst.TYPE_LOGIN, null, null);
		}
	}

	public PgmpApiResultVO guestLogin() {
		JSONObject data = newApiData();
		// Sends the guid saved by an earlier login, so the server can return the same guest.
		data.put("guid", SharedPreferencesUtils.getInstance().read(SharedPreferencesUtils.getInstance().NAME_SAVE_GUID, PgpLink.getCurCtx()));
		return setLogin(callApi("guest_login.jsp", data));
	}

	public PgmpApiResultVO googleLogin(JSONObject googlePersonJson, String googleEmail) {
		JSONObject data = newApiData();
		data.put("google", googlePersonJson);
		data.put("email", googleEmail);
		return setLogin(callApi("google_login.jsp", data));
	}

	public PgmpApiResultVO upgradeGuestToGoogle(JSONObject googlePersonJson, String googleEmail) {
		JSONObject data = newApiData();
		data.put("guid", (loginVO != null) ? loginVO.getGuid() : "");
		data.put("google", googlePersonJson);
		data.put("email", googleEmail);
		PgmpApiResultVO pgmpApiResultVO = callApi("upgrade_guest_to_google.jsp", data);
		// Unlike setLogin, success here ignores the open type, does not rewrite the saved guid and
		// does not queue OnLoginListener.
		if (pgmpApiResultVO.getCode() == 1) loginVO = new LoginVO(pgmpApiResultVO.getResponseMap());
		return pgmpApiResultVO;
	}

	/**
	 * Keeps a successful login (open type 4130 or 4100) and saves its guid. OnLoginListener is
	 * called at once with game option android_callback_login_listener 1, else from
	 * openLoginAftrNotice.
	 */
	private PgmpApiResultVO setLogin(PgmpApiResultVO pgmpApiResultVO) {
		// Other open types, such as 460 or 420, leave loginVO unchanged; openLoginResultActivity
		// shows their screens.
		if (pgmpApiResultVO.getCode() == 1 && (pgmpApiResultVO.getOpenType() == 4130 || pgmpApiResultVO.getOpenType() == 4100)) {
			loginVO = new LoginVO(pgmpApiResultVO.getResponseMap());
			SharedPreferencesUtils.getInstance().write(SharedPreferencesUtils.getInstance().NAME_SAVE_GUID, loginVO.getGuid(), PgpLink.getCurCtx());
			// Marks one pending OnLoginListener for this login, whether it fires here or later
			// from openLoginAftrNotice.
			isWaitLoginListener = true;
			if (initGameVO != null && initGameVO.getGameOptionMap() != null && initGameVO.getGameOptionMap().getInt("android_callback_login_listener") == 1) callLoginListener();
		}
		return pgmpApiResultVO;
	}

	private void callLoginListener() {
		// The flag is cleared before the call so it fires once per login. Without an eventListener
		// the flag stays set, and a later call still delivers it.
		if (isWaitLoginListener && loginVO != null && eventListener != null) {
			isWaitLoginListener = false;
			eventListener.OnLoginListener(loginVO.getGuid(), loginVO.getUserIdx(), loginVO.getIsFomember(), loginVO.getEmail());
		}
	}

	public boolean isLogined() {
		return loginVO != null;
	}

	public LoginVO getLoginVO() {
		return loginVO;
	}

	public String getServerCheckTokenData() {
		return (loginVO != null) ? loginVO.getToken() : null;
	}

	public void setLevelProductJsonInLoginVO(JSONArray levelProductJson) {
		if (loginVO != null) loginVO.setLevelProductJson(levelProductJson);
	}

	/** Logs the member out (and out of Google for a Google member); the host screen closes. */
	public void logout(Pgmp2FragmentActivity act) {
		try {
			JSONObject data = newApiData();
			// With no login, loginVO is null here; the catch below closes the screen without
			// calling OnLogoutListener.
			data.put("guid", loginVO.getGuid());
			callApi("logout.jsp", data);
			boolean isGoogleMember = loginVO.getIdsort() == 8;
			// Local login state is cleared whatever logout.jsp answered.
			loginVO = null;
			isWaitLoginListener = false;
			SharedPreferencesUtils.getInstance().removeAll(SharedPreferencesUtils.getInstance().NAME_SAVE_GUID, PgpLink.getCurCtx());

			int swCreateGoogleAPI = isGoogleMember ? act.getGoogleService().newPGMPGoogleSignInApiClient("logout.jsp") : 0;
			// Results 1 and 2 go through the Google client; any other value, including 0 for
			// non-Google members, closes the screen at once.
			if (swCreateGoogleAPI == 1 || swCreateGoogleAPI == 2) {
				// 구글 로그아웃 후 화면이 닫힌다.
				act.getGoogleService().getmGoogleApiClient().connect();
			} else {
				act.finish();
			}
			// Called right after the Google client connect starts, not after it finishes.
			if (eventListener != null) eventListener.OnLogoutListener();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the host screen still closes.
			act.finish();
		}
	}

	// ===[ SCREENS ]===============================================================================

	private void openFragmentActivity(int fragmentType, String pageName, String message) {
		try {
			Activity act = PgpLink.getCurAct();
			Intent intent = new Intent(act, Pgmp2FragmentActivity.class);
			intent.putExtra(FragmentConst.KEY_FRAGMENT_TYPE, fragmentType);
			// Building the URL may run the server probe; if it throws, no screen opens.
			if (pageName != null) intent.putExtra(FragmentConst.KEY_URL, getWebPageUrl(pageName));
			if (message != null) intent.putExtra(FragmentConst.KEY_MESSAGE, message);
			act.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The screen after a login by its open type: 4130 popup list, 4100 notice, 460 deleted, 420 blocked; others open nothing. */
	public void openLoginResultActivity(PgmpApiResultVO pgmpApiResultVO) {
		if (pgmpApiResultVO.getOpenType() == 4130) {
			openPopupListActivity();
		} else if (pgmpApiResultVO.getOpenType() == 4100) {
			// Open type 4100 also delivers a pending OnLoginListener through openLoginAftrNotice.
			openLoginAftrNotice();
		} else if (pgmpApiResultVO.getOpenType() == 460) {
			openDeleteMemberActivity();
		} else if (pgmpApiResultVO.getOpenType() == 420) {
			openBlockMemberActivity();
		}
	}

	public void openPopupListActivity() {
		openFragmentActivity(FragmentConst.TYPE_POPUP_LIST, null, null);
	}

	public void openLoginAftrNotice() {
		// The listener fires before the notice screen is started.
		callLoginListener();
		openFragmentActivity(FragmentConst.TYPE_LOGIN_AFTER_NOTICE, "notice.jsp", null);
	}

	public void openDeleteMemberActivity() {
		openFragmentActivity(FragmentConst.TYPE_DELETE_MEMBER, "delete_member.jsp", null);
	}

	public void openBlockMemberActivity() {
		openFragmentActivity(FragmentConst.TYPE_BLOCK_MEMBER, "block_member.jsp", null);
	}

	public void openCSCenterAcitivity() {
		openFragmentActivity(FragmentConst.TYPE_CS_CENTER, "cs_center.jsp", null);
	}

	public void openLogoutActivity() {
		// Does nothing while no one is logged in.
		if (isLogined()) openFragmentActivity(FragmentConst.TYPE_LOGOUT, null, null);
	}

	public void openGuestUpgradeSuccessActivity(PgmpApiResultVO pgmpApiResultVO) {
		openFragmentActivity(FragmentConst.TYPE_GUEST_UPGRADE_SUCCESS, null, pgmpApiResultVO.getMessage());
	}

	public void openNaverCafeApp() {
		try {
			// With no init answer or no cafe URL, the exception is caught and nothing opens.
			PgpLink.getCurAct().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(initGameVO.getNaverCafeUrl())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A floating "Cafe" button on the game activity that opens the cafe. */
	public void showNaverCafePlugWidget() {
		try {
			WidgetMenu.removeFloatingButton(naverCafeWidget);
			// Corner 3 is bottom right. The old button was removed just before, so repeated calls
			// leave one button.
			naverCafeWidget = WidgetMenu.showFloatingButton(PgpLink.getCurAct(), 3, "Cafe", "pgmpsdk_widget_cafe", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openNaverCafeApp();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ===[ PAY ]===================================================================================

	/** The purchase, the member and the game's values for the game's pay-auth server. */
	public String getPayServerAuthData(JSONObject purchaseInfo, String charName, String curGameServer, String productPrice, int priceUnit, int productCount) {
		// A null purchase gives null, and no JSON is built.
		if (purchaseInfo == null) return null;
		JSONObject authData = newApiData();
		// The guid is empty when no one is logged in.
		authData.put("guid", (loginVO != null) ? loginVO.getGuid() : "");
		authData.put("purchase", purchaseInfo);
		authData.put("char_name", charName);
		authData.put("game_server", curGameServer);
		authData.put("product_price", productPrice);
		authData.put("price_unit", priceUnit);
		authData.put("product_count", productCount);
		return authData.toJSONString();
	}

	// ===[ GOOGLE PLAY GAMES ]=====================================================================

	public void googlePlayGameAchievementsLog(String method, String achievementId, int numSteps, String googlePersonId, String googleEmail, Object extra) {
		JSONObject data = newApiData();
		data.put("method", method);
		data.put("id", achievementId);
		data.put("steps", numSteps);
		data.put("person_id", googlePersonId);
		data.put("email", googleEmail);
		// The answer is discarded, but the call still blocks like every callApi.
		callApi("google_play_games_log.jsp", data);
	}

	public void googlePlayGameLeaderBoardsLog(String method, String leaderboardId, long score, String googlePersonId, String googleEmail, Object extra) {
		JSONObject data = newApiData();
		data.put("method", method);
		data.put("id", leaderboardId);
		data.put("score", score);
		data.put("person_id", googlePersonId);
		data.put("email", googleEmail);
		// Posts to the same api as the achievements log; the method and id values distinguish the
		// two.
		callApi("google_play_games_log.jsp", data);
	}

	// ===[ PERMISSIONS ]===========================================================================

	/**
	 * True when every permission is granted; else opens AppPermissionCheckActivity for the rest
	 * and returns false. Its answers reach the listener of PgpLink.setMAppPermissionListener.
	 */
	public boolean isMAppPermissionPass(Activity act, int onRequestPermissionCode, String[] requirePermissions, String drawableMpermissionImageName) {
		// The activity serves as both Activity and Context.
		String[] doNotAllowPermissions = AppPermissionUtils.getInstance().checkDoNotAllowPermissions(act, act, requirePermissions);
		// A null requirePermissions makes the check return null, which counts as a pass.
		if (doNotAllowPermissions == null || doNotAllowPermissions.length == 0) return true;
		Intent intent = new Intent(act, AppPermissionCheckActivity.class);
		intent.putExtra("onRequestPermissionCode", onRequestPermissionCode);
		intent.putExtra("requirePermissions", requirePermissions);
		// The screen receives both the full list and the missing subset.
		intent.putExtra("doNotAllowPermissions", doNotAllowPermissions);
		intent.putExtra("drawableMpermissionImageName", drawableMpermissionImageName);
		act.startActivity(intent);
		// false means the check screen was started; the outcome arrives later through the
		// listener.
		return false;
	}
}
