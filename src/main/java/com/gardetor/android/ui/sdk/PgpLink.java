/*
 * Static facade over the Pgmp2Sdk singleton that keeps the current Activity and Context, the
 * registered callbacks, and settings taken from game options. init() must run first: it stores the
 * activity and asks Pgmp2Sdk.initGame for a result code. On success it builds the Google service
 * object, reads options to set the webview directory and widget visibility, and loads localized
 * strings. The getResource* helpers need the stored context and the SDK's app info, returning 0 or
 * an empty string until both exist. Drawable and layout lookups rewrite names with the theme
 * number and retry with a simpler name when the first name is not found.
 */
package com.gardetor.android.ui.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.gardetor.ProjectConfig;
import com.gardetor.android.ui.sdk.language.LanguageObj;
import com.gardetor.android.ui.sdk.language.LanguageStringVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.InitGameVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.snsApi.lib.GoogleServiceObj;

import org.json.simple.JSONObject;

import sdk.android.util.AppUtils;

public class PgpLink
{
	/**
	 * Set only by init(); every resource helper returns its default while curCtx is null.
	 */
	private static Activity                         curAct                              = null;
	private static Context                          curCtx                              = null;
	/**
	 * Stays 0 when init() gets a null activity; only the value 1 triggers the option setup.
	 */
	private static int                              resultInit                          = 0;

	private static GoogleServiceObj                 googleService                      = null;

	/**
	 * Each listener is kept here as well as handed to Pgmp2Sdk by its setter.
	 */
	private static Pgmp2EventListener               eventListener                       = null;
	private static Pgmp2NaverCafeSDKCallBackListener naverCafeSDKCallBackListener      = null;
	private static Pgmp2NaverCafeSDKCallBackExtListener naverCafeSDKCallBackExtListener = null;
	private static Pgmp2PgpPayListener              payListener                         = null;
	private static Pgmp2MAppPermissionListener      mAppPermissionListener             = null;

	/**
	 * Default directory; init() replaces it with "pgmp/" plus the android_webview_directory option
	 * when that option is non-empty.
	 */
	private         static String     DIRNAME_WEBVIEW = "pgmp/webviewlib"; // webview 디렉토리명
	/**
	 * Remains null until init() succeeds and an InitGameVO is available.
	 */
	private         static LanguageStringVO languageStringVO = null;

	public static Activity getCurAct()
	{
		return curAct;
	}

	public static Context getCurCtx()
	{
		return curCtx;
	}

	public static int getResultInit()
	{
		return resultInit;
	}

	public static GoogleServiceObj getGoogleService()
	{
		return googleService;
	}

	public static void setEventListener(Pgmp2EventListener eventListener)
	{
		// Only the first of the five listener slots carries a value; the other four are passed as
		// null, and each setter below fills a different single slot the same way.
		Pgmp2Sdk.getInstance()
				.setListeners(eventListener, null, null, null, null);

		PgpLink.eventListener = eventListener;
	}

	public static void setNaverCafeSDKCallBackListener(Pgmp2NaverCafeSDKCallBackListener naverCafeSDKCallBackListener)
	{
		Pgmp2Sdk.getInstance()
				.setListeners(null, naverCafeSDKCallBackListener, null, null, null);

		PgpLink.naverCafeSDKCallBackListener = naverCafeSDKCallBackListener;
	}

	public static void setNaverCafeSDKCallBackExtListener(Pgmp2NaverCafeSDKCallBackExtListener naverCafeSDKCallBackExtListener)
	{
		Pgmp2Sdk.getInstance()
				.setListeners(null, null, naverCafeSDKCallBackExtListener, null, null);

		PgpLink.naverCafeSDKCallBackExtListener = naverCafeSDKCallBackExtListener;
	}

	public static void setPayListener(Pgmp2PgpPayListener payListener)
	{
		Pgmp2Sdk.getInstance()
				.setListeners(null, null, null, payListener, null);

		PgpLink.payListener = payListener;
	}

	public static void setMAppPermissionListener(Pgmp2MAppPermissionListener mAppPermissionListener)
	{
		Pgmp2Sdk.getInstance()
				.setListeners(null, null, null, null, mAppPermissionListener);

		PgpLink.mAppPermissionListener = mAppPermissionListener;
	}

	public static String getDirNameWebView()
	{
		return DIRNAME_WEBVIEW;
	}

	public static LanguageStringVO getLanguageString()
	{
		return languageStringVO;
	}

	public interface Pgmp2EventListener
	{
		public abstract void OnLoginListener(String guid, String userIdx, String isFomember, String email);

		public abstract void OnLogoutListener();

		public abstract void OnCheckActivityCloseListener();

		public abstract void OnNoLoginCloseListener();

		public abstract void OnNoAgreeNoLoginCloseListener();

		public abstract void OnAllFirstAgreeNoLoginCloseListener();
	}

	public interface Pgmp2NaverCafeSDKCallBackListener
	{
		public void OnJoinedListener(String clubid, String article_id, String menu_id, String nick_name);
		public void OnPostedArticleListener(String article_id, String club_naver_id, String menu_id, String nick_name, int type_id, int sub_id, int general_moving_id);
		public void OnPostedCommentListener(String article_id, String club_naver_id, String menu_id, String nick_name, int type_id);
		public void OnVotedListener(String article_id, String club_naver_id, String menu_id, String nick_name, int type_id);
	}

	public interface Pgmp2NaverCafeSDKCallBackExtListener
	{
		public abstract void OnSdkStartedListener();

		public abstract void OnSdkStoppedListener();

		public abstract void OnRecordFinishListener();

		public abstract void OnClickAppSchemeBannerListener(String appScheme, String param1, String param2, String param3, String param4);
	}

	/**
	 * Success and not-completed-consume callbacks carry the payment result as a JSON object, while
	 * the failure and completed-consume callbacks receive only a message string.
	 */
	public interface Pgmp2PgpPayListener
	{
		public abstract void PurchaseSuccessListener(JSONObject payResultJson);

		public abstract void PurchaseFailListener(String msg);

		public abstract void CompleteConsumeListener(String msg);

		public abstract void NotCompleteConsumeListener(JSONObject payResultJson);
	}

	public interface Pgmp2MAppPermissionListener
	{
		public abstract void OnMAppPermissionAllGrantsGameStartListener();

		public abstract void OnMAppPermissionAllGrantsClientGameListener();

		public abstract void OnMAppPermissionActivityCloseListener();
	}

	public static void init(Activity act, String appId, String game_ver)
	{
		PgpLink.curAct = act;
		// A null activity leaves both fields null, and the method then only logs a failure.
		PgpLink.curCtx = (act != null) ? act.getBaseContext() : null;

		if (PgpLink.curAct != null)
		{
			// Any result other than 1 skips the Google service and option setup but still reaches
			// the development-mode toast below.
			resultInit = Pgmp2Sdk.getInstance()
								 .initGame(appId, game_ver);

			if (resultInit == 1)
			{
				googleService = new GoogleServiceObj(PgpLink.curAct, PgpLink.curCtx);

				// Exceptions while reading options are printed and not rethrown, so init() still
				// goes on to the development-mode check.
				try
				{
					InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
					if (initGameVO != null)
					{
						if (initGameVO.getGameOptionMap() != null)
						{
							// An empty option keeps the default; a value such as "lib2" gives
							// "pgmp/lib2".
							if( initGameVO.getGameOptionMap().getString("android_webview_directory").isEmpty())
							{
								PgpLink.DIRNAME_WEBVIEW = "pgmp/webviewlib";
							}
							else
							{
								PgpLink.DIRNAME_WEBVIEW ="pgmp/" + initGameVO.getGameOptionMap().getString("android_webview_directory");
							}

							if (Pgmp2Sdk.getInstance()
										.isDebug())
							{
								Log.d(ProjectConfig.SDK_PGMP_TAG, "PGMP2SDK, WEBVIEW Name(" + PgpLink.DIRNAME_WEBVIEW + ")");
							}
							// The widget is shown only when android_use_quickmenu equals 1 and
							// both activity and context exist; every other case hides it.
							if ((PgpLink.curAct != null) && (PgpLink.curCtx != null))
							{
								if (initGameVO.getGameOptionMap().getInt("android_use_quickmenu") == 1)
								{
									PgpLink.showWidget();
								}
								else
								{
									PgpLink.hideWidget();
								}
							}
							else
							{
								PgpLink.hideWidget();
							}
						}

						// Strings are chosen by SDK type and are built even when the option map is
						// null.
						languageStringVO = new LanguageObj().setting(initGameVO.getSdkType());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Runs whenever an activity was given, whatever init returned, showing the version
			// label and target SDK version.
			if (Pgmp2Sdk.getInstance()
						.isDev())
			{
				Toast.makeText(PgpLink.curCtx, "Development Mode(" + ProjectConfig.SDK_PGMP_VERSION + "),Target(" + Pgmp2Sdk.getInstance()
																														   .getTargetSdkVersion() + ")", Toast.LENGTH_SHORT)
					 .show();
			}
		}
		else
		{
			Log.d(ProjectConfig.SDK_PGMP_TAG, "PGMP2SDK, PgpLink.init() fail.");
		}
	}

	/**
	 * Resolves a resource by name in the app's current package; returns 0 before init() or while
	 * app info is missing.
	 */
	public static int getResourceId(String defName)
	{
		if ((PgpLink.getCurCtx() != null) && (Pgmp2Sdk.getInstance()
													  .getAppInfoVO() != null))
		{
			return AppUtils.getResId(defName, PgpLink.getCurCtx(), Pgmp2Sdk.getInstance()
																		   .getAppInfoVO()
																		   .getCurPackageName());
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Builds a drawable name from the theme and SDK type, falling back to a name without the type
	 * suffix when the first is missing.
	 */
	public static int getResourceIdToDrawable(String name)
	{
		int resid = 0;
		try
		{
			// Stays 0 when options are missing, so no type suffix is added.
			int sdkType = 0;
			if ((PgpLink.getCurCtx() != null) && (Pgmp2Sdk.getInstance()
														  .getAppInfoVO() != null))
			{
				int theme = 0;
				String defName = name;
				boolean isUseTheme = false;

				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
				if (initGameVO != null)
				{
					if (initGameVO.getGameOptionMap() != null)
					{
						theme = initGameVO.getGameOptionMap().getInt("android_theme");
						sdkType = initGameVO.getSdkType();
					}
				}

				// String.replace changes every occurrence of the prefix; with theme 2,
				// "pgmpsdk_btn" becomes "pgmpsdk2_btn".
				if ((theme > 0) && (defName.startsWith("pgmpsdk_")))
				{
					defName = defName.replace("pgmpsdk_", "pgmpsdk" + theme + "_");
					isUseTheme = true;
				}

				// With theme 2 and type 21, "pgmpsdk_btn" becomes "pgmpsdk2_btn_21".
				if(sdkType == ProjectConfig.SDK_TYPE_FULL_TAIWAN)
				{
					defName = defName + "_" + sdkType;
				}

				resid = AppUtils.getResIdToDrawable(defName, PgpLink.getCurCtx(), Pgmp2Sdk.getInstance()
																						   .getAppInfoVO()
																						   .getCurPackageName());

				// Retry drops only the type suffix, keeping any theme prefix: "pgmpsdk2_btn_21"
				// falls back to "pgmpsdk2_btn".
				if (resid == 0)
				{
					defName = name;
					if (isUseTheme)
					{
						defName = defName.replace("pgmpsdk_", "pgmpsdk" + theme + "_");
					}

					resid = AppUtils.getResIdToDrawable(defName, PgpLink.getCurCtx(), Pgmp2Sdk.getInstance()
																							   .getAppInfoVO()
																							   .getCurPackageName());
				}

				if (Pgmp2Sdk.getInstance()
							.isDebug())
				{
					Log.d(ProjectConfig.SDK_PGMP_TAG, "PGMP2SDK, drawable(" + defName + "). resid(" + resid + "), theme(" + theme + "), sdkType(" + sdkType + ")");
				}
			}
			// Returns 0 when the context or app info is missing.
			return resid;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception, returning whatever id had been found by then.
		return resid;
	}

	public static int getResourceIdToRaw(String defName)
	{
		if ((PgpLink.getCurCtx() != null) && (Pgmp2Sdk.getInstance()
													  .getAppInfoVO() != null))
		{
			return AppUtils.getResIdToRaw(defName, PgpLink.getCurCtx(), Pgmp2Sdk.getInstance()
																				 .getAppInfoVO()
																				 .getCurPackageName());
		}
		else
		{
			return 0;
		}
	}

	public static int getResourceIdToDimen(String defName)
	{
		if ((PgpLink.getCurCtx() != null) && (Pgmp2Sdk.getInstance()
													  .getAppInfoVO() != null))
		{
			return AppUtils.getResIdToDimen(defName, PgpLink.getCurCtx(), Pgmp2Sdk.getInstance()
																				 .getAppInfoVO()
																				 .getCurPackageName());
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Builds a layout name from the theme and an optional numeric suffix, falling back to the name
	 * without the suffix; unlike the drawable lookup, the SDK type is not used.
	 */
	public static int getResourceIdToLayout(String name, int csCenterDisplayBitValue)
	{
		int resid = 0;
		try
		{
			if ((PgpLink.getCurCtx() != null) && (Pgmp2Sdk.getInstance()
														  .getAppInfoVO() != null))
			{
				int theme = 0;
				String defName = name;
				boolean isUseTheme = false;

				InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
				if (initGameVO != null)
				{
					if (initGameVO.getGameOptionMap() != null)
					{
						theme =initGameVO.getGameOptionMap().getInt("android_theme");
					}
				}

				// With theme 1, "pgmpsdk_cs" becomes "pgmpsdk1_cs"; names without the prefix are
				// left as given.
				if ((theme > 0) && (defName.startsWith("pgmpsdk_")))
				{
					defName = defName.replace("pgmpsdk_", "pgmpsdk" + theme + "_");
					isUseTheme = true;
				}

				// A positive value is appended directly, so 4 turns "pgmpsdk1_cs" into
				// "pgmpsdk1_cs4"; zero or negative adds nothing.
				if (csCenterDisplayBitValue > 0)
				{
					defName = defName + csCenterDisplayBitValue;
				}

				resid = AppUtils.getResIdToLayout(defName, PgpLink.getCurCtx(), Pgmp2Sdk.getInstance()
																						 .getAppInfoVO()
																						 .getCurPackageName());

				// The retry rebuilds the name from the original with only the theme applied, so
				// "pgmpsdk1_cs4" falls back to "pgmpsdk1_cs".
				if (resid == 0) // 다시한번 체크..
				{
					defName = name;
					if (isUseTheme)
					{
						defName = defName.replace("pgmpsdk_", "pgmpsdk" + theme + "_");
					}

					resid = AppUtils.getResIdToLayout(defName, PgpLink.getCurCtx(), Pgmp2Sdk.getInstance()
																							 .getAppInfoVO()
																							 .getCurPackageName());
				}

				if (Pgmp2Sdk.getInstance()
							.isDebug())
				{
					Log.d(ProjectConfig.SDK_PGMP_TAG, "PGMP2SDK, layout(" + defName + "). resid(" + resid + "), theme(" + theme + "), csCenterDisplayBitValue(" + csCenterDisplayBitValue + ")");
				}
			}
			return resid;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception, returning the id found before it, or 0.
		return resid;
	}

	/**
	 * Same lookup with no display suffix, since 0 skips the append step.
	 */
	public static int getResourceIdToLayout(String name)
	{
		return PgpLink.getResourceIdToLayout(name, 0);
	}

	/**
	 * Returns an empty string rather than null when the context or app info is missing.
	 */
	public static String getResourceString(String defName)
	{
		if ((PgpLink.getCurCtx() != null) && (Pgmp2Sdk.getInstance()
													  .getAppInfoVO() != null))
		{
			return AppUtils.getResNameToString(defName, PgpLink.getCurCtx(), Pgmp2Sdk.getInstance()
																					  .getAppInfoVO()
																					  .getCurPackageName());
		}
		else
		{
			return "";
		}
	}

	public static void showWidget()
	{
		try
		{
			// Position defaults to 0 when InitGameVO or its option map is missing.
			int pos = 0;
			InitGameVO initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
			if(initGameVO != null)
			{
				if (initGameVO.getGameOptionMap() != null)
				{
					pos = initGameVO.getGameOptionMap().getInt("android_quickmenu_show_pos");
				}
			}

			WidgetMenu.getInstance().show(pos);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unlike showWidget, this does not catch exceptions thrown by the widget.
	 */
	public static void hideWidget()
	{
		WidgetMenu.getInstance().hide();
	}
}
