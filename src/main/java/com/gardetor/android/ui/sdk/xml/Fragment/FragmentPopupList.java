/*
 * Shows a sequence of popup web pages after login, one at a time, inside a container web view, and
 * lets the user hide each popup for the rest of the day. When the view is created, the popup list
 * from the login data is filtered against dates stored for this user. The first remaining entry is
 * then loaded into a new child WebView added to the container. Each close press records the hide
 * choice, removes the shown child and opens the next index. After the last one, the activity
 * finishes and the post-login notice or widget step runs. popupList, popupListKey and
 * maxPopupListIndex are shared by view creation, openPopupList and the click listener, while the
 * inner clients route links, new windows and JavaScript dialogs.
 */
package com.gardetor.android.ui.sdk.xml.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.pgmp2sdk.PgmpApiResultVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.AppInfoVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.InitGameVO;
import com.gardetor.android.ui.sdk.xml.FragmentConst;
import com.gardetor.android.ui.sdk.xml.IntentKeyVO;

import fororojar.util.DataMap;
import fororojar.util.DateUtils;
import fororojar.util.SimpleJSONUtils;
import fororojar.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

import sdk.android.util.AppUtils;
import sdk.android.util.SharedPreferencesUtils;

public class FragmentPopupList extends Fragment {
	private int fragmentTp = 0;
	private IntentKeyVO intentKeyVO = null;
	private WebView webViewPopupList = null;
	private CheckBox chkBoxPopupListTodayInvisible = null;
	private ImageButton ibtnPopupListClose = null;

	private AppInfoVO appInfoVO = null;
	private InitGameVO initGameVO = null;

	/**
	 * Index of the last entry in popupList, set to size minus one once the filtered list is
	 * non-empty; the close button finishes the sequence when popupListKey reaches it.
	 */
	private int maxPopupListIndex = 0;
	/**
	 * Index into popupList of the popup now shown; it starts at 0 and only the close-button
	 * handler advances it.
	 */
	private int popupListKey = 0;
	/**
	 * Created on the thread that constructs the fragment; the JavaScript bridge posts its work
	 * here because interface calls arrive on a WebView background thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Popups left after removing those hidden for today; stays null when the login data had no
	 * popups.
	 */
	private List<DataMap> popupList = null;

	/**
	 * When true, loads skip the cache and every finished page clears cache and history; onCreate
	 * overwrites it from the SDK setting.
	 */
	private boolean isNotUseWebViewCaChe = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Snapshots of SDK state taken once; onCreateView configures web views only when
		// initGameVO is non-null.
		appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
		initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();

		try {
			// A parsing failure is only printed, leaving intentKeyVO null.
			intentKeyVO = FragmentConst.setIntentKeyVO(this.getArguments());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without a login the hosting activity is finished, but the rest of onCreate still runs.
		if (!Pgmp2Sdk.getInstance().isLogined()) {
			if(this.getActivity() != null) this.getActivity().finish();
		}

		isNotUseWebViewCaChe = Pgmp2Sdk.getInstance().isNotUseWebViewCaChe();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout, view and drawable ids are resolved by name at runtime through PgpLink.
		View v = inflater.inflate(PgpLink.getResourceIdToLayout("pgmpsdk_fragment_popup_list"), container, false);

		webViewPopupList = (WebView)v.findViewById(PgpLink.getResourceId("webViewPopupList"));

		chkBoxPopupListTodayInvisible = (CheckBox)v.findViewById(PgpLink.getResourceId("chkBoxPopupListTodayInvisible"));
		ibtnPopupListClose = (ImageButton)v.findViewById(PgpLink.getResourceId("ibtnPopupListClose"));

		// The null checks let a layout without the checkbox or close button still inflate and run.
		if(chkBoxPopupListTodayInvisible != null) chkBoxPopupListTodayInvisible.setText(PgpLink.getLanguageString().getXml_chkBoxPopupListTodayInvisible());

		if(ibtnPopupListClose != null) ibtnPopupListClose.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_close2"));

		if(chkBoxPopupListTodayInvisible != null) chkBoxPopupListTodayInvisible.setOnClickListener(onClickListener);
		if(ibtnPopupListClose != null) ibtnPopupListClose.setOnClickListener(onClickListener);

		// When initGameVO is null the container is returned unconfigured and no popup is opened.
		if(initGameVO != null) {
			try {
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) webViewPopupList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				webViewPopupList.setWebViewClient(new MyWebViewClient());
				webViewPopupList.setWebChromeClient(new MyWebChromeClient());
				// Script in the page reaches JavaScriptMethods under the name pgmpsdk_bridge, so
				// that name must match the page code.
				webViewPopupList.addJavascriptInterface(new JavaScriptMethods(), "pgmpsdk_bridge");

				// Option value 1 keeps scrolling; any other value, or a missing option map, hides
				// scroll bars and swallows drag events.
				if(initGameVO != null && initGameVO.getGameOptionMap() != null && initGameVO.getGameOptionMap().getInt("android_use_popuplist_webview_scroll") == 1) {

				} else {
					// 스크롤 막기
					webViewPopupList.setVerticalScrollBarEnabled(false);
					webViewPopupList.setHorizontalScrollBarEnabled(false);
					webViewPopupList.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Consuming only ACTION_MOVE blocks scrolling, while taps still reach
							// the page.
							return (event.getAction() == MotionEvent.ACTION_MOVE);
						}
					});
				}

				WebSettings webSettings = webViewPopupList.getSettings();
				webSettings.setJavaScriptEnabled(true); // Web view JavaScripts 사용
				webSettings.setDomStorageEnabled(true); // Web view localStorage 사용
				// Together with the next setting this lets window.open in the page reach
				// MyWebChromeClient.onCreateWindow.
				webSettings.setSupportMultipleWindows(true); // Windows 사용
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //window.open() 사용
				webSettings.setSavePassword(false); // Web view 이용 패스워드 저장 So 사용할 수 없다
				webSettings.setSaveFormData(false); // Web view 이용 FORM DATA 저장 So 사용할 수 없다
				webSettings.setSupportZoom(false); // 화면 줌기능 막기.
				webSettings.setBuiltInZoomControls(false); // 화면 줌기능 막기.

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) webSettings.setDisplayZoomControls(false); // 화면 줌기능 막기.

				if(isNotUseWebViewCaChe) webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐쉬 사용안함

				// 팝업 리스트를 필터링 한다.
				if(Pgmp2Sdk.getInstance().getLoginVO().getPopupListMap() != null && Pgmp2Sdk.getInstance().getLoginVO().getPopupListMap().size() > 0) {
					popupList = new ArrayList<DataMap>();

					SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

					// The store name combines app number and user guid, so hidden popups are kept
					// per app and per user.
					String storageName = appInfoVO.getAppno() + "_" + Pgmp2Sdk.getInstance().getLoginVO().getGuid() + "_" + sharedPreferencesUtils.NAME_POPUP_EXPIRED;
					// Every stored entry is read and then the store is cleared; the loop below
					// writes back only entries dated today, so older dates are dropped on each
					// open.
					Map<String, ?> exceptionMap = sharedPreferencesUtils.readAll(storageName, this.getActivity());
					sharedPreferencesUtils.removeAll(storageName, this.getActivity());

					// Today's date as a yyyyMMdd string, compared by plain string equality with
					// the stored values.
					String currentYmd = DateUtils.getDateFormat("yyyyMMdd");

					for(int i = 0; i < Pgmp2Sdk.getInstance().getLoginVO().getPopupListMap().size(); i++) {
						DataMap tmpMap = Pgmp2Sdk.getInstance().getLoginVO().getPopupListMap().get(i);
						if(tmpMap != null && tmpMap.size() > 0) {
							String seq = tmpMap.getString("seq");
							if(seq != null && !seq.isEmpty()) {

								// A seq stored with today's date is skipped and written back; a
								// seq stored with an older date is shown and no longer stored; an
								// unstored seq is shown. Entries without a seq are dropped.
								if(exceptionMap != null && exceptionMap.get(seq) != null) {
									if(exceptionMap.get(seq).toString().equals(currentYmd)) {
										sharedPreferencesUtils.write(storageName, seq, exceptionMap.get(seq).toString(), this.getActivity()); // 다시 같은 팝업 창 정보를 입력한다. 다른 팝업창 계산을 위해서.
									} else {
										popupList.add(tmpMap);
									}
								} else {
									popupList.add(tmpMap);
								}

							}
						}
					}
				}

				// 팝업 리스트를 오픈한다.
				if(popupList != null && popupList.size() > 0) {
					// For example, three remaining popups give a maximum index of 2.
					maxPopupListIndex = popupList.size() -1;
					this.openPopupList();
				} else {
					// Nothing left to show, so the activity closes and the post-login step runs at
					// once.
					if(this.getActivity() != null) this.getActivity().finish();
					
					int callbackLoginListener = 0;
					if(initGameVO != null && initGameVO.getGameOptionMap() != null) callbackLoginListener = initGameVO.getGameOptionMap().getInt("android_callback_login_listener");

					int autoOpenNotice = 0;
					if(initGameVO != null && initGameVO.getGameOptionMap() != null) autoOpenNotice = initGameVO.getGameOptionMap().getInt("android_auto_open_notice");

					// Listener option 1 with auto notice 1 opens the notice; listener 1 without it
					// shows the widget only when that option is 1; any other listener value opens
					// the notice.
					if(callbackLoginListener == 1) {
						if(autoOpenNotice == 1) {
							Pgmp2Sdk.getInstance().openLoginAftrNotice();
						} else {
							if(initGameVO.getGameOptionMap().getInt("android_show_naver_cafe_widget") == 1) Pgmp2Sdk.getInstance().showNaverCafePlugWidget();
						}
					} else {
						Pgmp2Sdk.getInstance().openLoginAftrNotice();
					}
				}
			} catch (Exception e) {
				// Any setup failure is only printed, and the inflated view is still returned.
				e.printStackTrace();
			}
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Popup items and windows opened by pages are children of the container, so each child
		// WebView is destroyed before the container itself.
		for(int i = 0; webViewPopupList != null && i < webViewPopupList.getChildCount(); i++) {
			if(webViewPopupList.getChildAt(i) instanceof WebView) ((WebView) webViewPopupList.getChildAt(i)).destroy();
		}
		if(webViewPopupList != null) webViewPopupList.destroy();
	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = null;

			try {
				// SMS
				if (url.startsWith("sms:")) {
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					// When the fragment is detached the intent is dropped, but the URL is still
					// reported as handled.
					if(getActivity() != null) getActivity().startActivity(intent);
					return true;
				} else if(url.startsWith("tel")) {
					// tel
					intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					if(getActivity() != null) getActivity().startActivity(intent);
					return true;
				} else if(Pgmp2Sdk.getInstance().isNewAppURIActivity(url)) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if(getActivity() != null) getActivity().startActivity(intent);
					return true;
				} else {
					view.loadUrl(url);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String desc, String failingUrl) {
			super.onReceivedError(view, errorCode, desc, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clearing after each load keeps neither cache nor history while caching is turned
			// off.
			if(view != null && isNotUseWebViewCaChe) {
				view.clearCache(true); // webview 캐쉬 삭제
				view.clearHistory(); // 히스토리 삭제
			}

			super.onPageFinished(view, url);
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// A page's new window becomes a fresh WebView added as a child of the container. It
			// shares this chrome client, so nested windows are handled the same way.
			try {
				WebView newWebView = new WebView(getActivity());
				newWebView.getSettings().setJavaScriptEnabled(true);
				newWebView.getSettings().setDomStorageEnabled(true);
				newWebView.getSettings().setAllowFileAccess(true);
				newWebView.getSettings().setAllowContentAccess(true);

				newWebView.setWebChromeClient(this);
				newWebView.setWebViewClient(new MyWebViewClient());
				webViewPopupList.addView(newWebView);

				// Under the WebView contract, resultMsg carries a WebViewTransport; setting the
				// new view and sending the message lets WebView load the window's content into it.
				WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns true even when creating the window failed.
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			// Closing any window finishes the activity. The exception is the OAuth sign-in URL on
			// versions below Lollipop, where the callback arrives twice and this call is ignored.
			super.onCloseWindow(window);
			if(window != null) {
				if(window.getUrl() != null && window.getUrl().indexOf("https://accounts.google.com/o/oauth2") > -1 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
					// 안드로이드(안드로이드 5.0 미만 버전) 에서는 구글 아이디로 계정연동을 할경우 OnCloseWindow 가 한번더 호출된다.

				} else {
					if(getActivity() != null) getActivity().finish();
				}
			} else if(getActivity() != null) getActivity().finish();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
			// The dialog cannot be cancelled, so the page stays blocked until OK calls confirm;
			// returning true tells WebView the alert was handled natively.
			new AlertDialog.Builder(view.getContext(), AppUtils.getThemeDialogAlert())
			.setCancelable(false)
			.setTitle(Pgmp2Sdk.getInstance().getCompanyName())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
					new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			} )
			.create()
			.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
			// OK and Cancel map to confirm and cancel, which the page sees as true and false from
			// confirm().
			new AlertDialog.Builder(view.getContext(), AppUtils.getThemeDialogAlert())
			.setCancelable(false)
			.setTitle(Pgmp2Sdk.getInstance().getCompanyName())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
					new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			})
			.setNegativeButton(android.R.string.cancel,
					new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			} )
			.create()
			.show();

			return true;
		}
	}

	final class JavaScriptMethods {
		public JavaScriptMethods() {
		}

		@android.webkit.JavascriptInterface
		public void webViewResponse(final String action, final String encdata, String isFinish) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if(encdata != null && !encdata.isEmpty()) {
							String tmpResponse = Utils.urlDecode(encdata);
							PgmpApiResultVO tmpResult = Pgmp2Sdk.getInstance().apiResponseToJSONObject(tmpResponse);
							if(tmpResult != null && tmpResult.getResponseMap() != null) {
								if(tmpResult.getCode() == 1) {
									if(action.equals("webview_response_level_product_json")) {
										JSONArray levelListArr = SimpleJSONUtils.parsingJSONArray(tmpResult.getResponseMap().getString("level_product_json"));
										Pgmp2Sdk.getInstance().setLevelProductJsonInLoginVO(levelListArr);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}


	/**
	 * The close button first saves the hide choice for the current popup. On the last index it
	 * finishes and runs the post-login step; otherwise it replaces the shown popup with the next
	 * one.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId() == PgpLink.getResourceId("ibtnPopupListClose")) {
				if(maxPopupListIndex >= 0) {
					// 팝업창 체크버튼 처리
					setTodayInvisible(Utils.isExistsKeyInListDataMap(popupList, popupListKey) ? popupList.get(popupListKey) : null);

					// With three popups, presses at keys 0 and 1 advance, and the press at key 2
					// finishes.
					if(popupListKey >= maxPopupListIndex) {
						if(getActivity() != null) getActivity().finish();

						int callbackLoginListener = 0;
						if(initGameVO != null && initGameVO.getGameOptionMap() != null) callbackLoginListener = initGameVO.getGameOptionMap().getInt("android_callback_login_listener");

						int autoOpenNotice = 0;
						if(initGameVO != null && initGameVO.getGameOptionMap() != null) autoOpenNotice = initGameVO.getGameOptionMap().getInt("android_auto_open_notice");

						// Same option rules as in onCreateView after an empty list.
						if(callbackLoginListener == 1) {
							if(autoOpenNotice == 1) {
								Pgmp2Sdk.getInstance().openLoginAftrNotice();
							} else {
								if(initGameVO.getGameOptionMap().getInt("android_show_naver_cafe_widget") == 1) Pgmp2Sdk.getInstance().showNaverCafePlugWidget();
							}
						} else {
							Pgmp2Sdk.getInstance().openLoginAftrNotice();
						}
					} else {
						try {
							// Child 0 is the oldest view in the container; it is removed and
							// destroyed before the next popup is added, so one popup child is kept
							// at a time.
							View closedView = webViewPopupList.getChildAt(0);
							webViewPopupList.removeViewAt(0);
							if(closedView instanceof WebView) ((WebView) closedView).destroy();
							popupListKey++;
							openPopupList();
						} catch (Exception e) {
							e.printStackTrace();

							// If removing or opening fails, the activity closes instead of leaving
							// a stale popup.
							if(getActivity() != null) getActivity().finish();
						}
					}
				} else {
					if(getActivity() != null) getActivity().finish();
				}
			} else {
				if(v.getId() == PgpLink.getResourceId("chkBoxPopupListTodayInvisible")) {

				}
			}
		}
	};

	/**
	 * Always returns true, so back never dismisses the popup by default. While a game check runs
	 * it fires the check-close callback; otherwise it fires the no-login callback only when the
	 * user is logged out. When logged in and not checking, back does nothing.
	 */
	public boolean onBackPressed() {
		if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK,PopupList. Fragment onBackPressed");
		if(Pgmp2Sdk.getInstance().isCheckGame() && Pgmp2Sdk.getInstance().getEventListener() != null) {
			Pgmp2Sdk.getInstance().getEventListener().OnCheckActivityCloseListener();
			if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, CallBack OnCheckActivityCloseListener(BackButton)");
		} else {
			if(!Pgmp2Sdk.getInstance().isLogined() && Pgmp2Sdk.getInstance().getEventListener() != null) {
				Pgmp2Sdk.getInstance().getEventListener().OnNoLoginCloseListener();
				if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, CallBack OnNoLoginCloseListener(BackButton)");
			}
		}

		return true;
	}

	/**
	 * When the checkbox is checked and login data exists, today's date is stored under the popup's
	 * seq in the same per-user store read in onCreateView, so later filtering skips it that day. A
	 * null map or empty seq writes nothing.
	 */
	private void setTodayInvisible(DataMap tmpMap) {
		try {
			// 팝업창 체크버튼 처리
			if(chkBoxPopupListTodayInvisible.isChecked() && Pgmp2Sdk.getInstance().getLoginVO() != null) {
				SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

				String storageName = appInfoVO.getAppno() + "_" + Pgmp2Sdk.getInstance().getLoginVO().getGuid() + "_" + sharedPreferencesUtils.NAME_POPUP_EXPIRED;

				String seq = null;
				if(tmpMap != null) seq = tmpMap.getString("seq");
				if(seq != null && !seq.isEmpty()) {
					sharedPreferencesUtils.write(storageName, seq, DateUtils.getDateFormat("yyyyMMdd"), this.getActivity()); // 오늘 그만보기를 위해서 오늘 데이타를 입력한다.
					// Unchecked after saving, so the choice does not carry over to the next popup.
					chkBoxPopupListTodayInvisible.setChecked(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh WebView for the popup at popupListKey, using the container's layout params,
	 * the same scroll rule and clients, then loads its url and adds it as a child. An entry with
	 * no url adds nothing, but the close button is still enabled so the user can move on. An empty
	 * or null list finishes the activity.
	 */
	private void openPopupList() {
		try {
			if(popupList != null && popupList.size() > 0) {
				// 팝업목록을 오픈합니다.
				DataMap popupMap = null;
				if(Utils.isExistsKeyInListDataMap(popupList, popupListKey)) popupMap = popupList.get(popupListKey);

				if(popupMap != null && popupMap.size() > 0) {
					String url = popupMap.getString("url");

					if(url != null && !url.isEmpty()) {
						WebView webViewItem = new WebView(getActivity());

						webViewItem.setLayoutParams(webViewPopupList.getLayoutParams());

						if(initGameVO != null && initGameVO.getGameOptionMap() != null && initGameVO.getGameOptionMap().getInt("android_use_popuplist_webview_scroll") == 1) {

						} else {
							// 스크롤 막기
							webViewItem.setVerticalScrollBarEnabled(false);
							webViewItem.setHorizontalScrollBarEnabled(false);
							webViewItem.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									return (event.getAction() == MotionEvent.ACTION_MOVE);
								}
							});
						}

						webViewItem.setWebViewClient(new MyWebViewClient());
						webViewItem.setWebChromeClient(new MyWebChromeClient());
						webViewItem.addJavascriptInterface(new JavaScriptMethods(), "pgmpsdk_bridge");

						webViewItem.setPadding(0, 0, 0, 80);
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) webViewItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						webViewItem.getSettings().setJavaScriptEnabled(true); // Web view JavaScripts 사용
						webViewItem.getSettings().setDomStorageEnabled(true); // Web view localStorage 사용
						webViewItem.getSettings().setSavePassword(false); // Web view 이용 패스워드 저장 So 사용할 수 없다
						webViewItem.getSettings().setSaveFormData(false); // Web view 이용 FORM DATA 저장 So 사용할 수 없다
						webViewItem.getSettings().setSupportZoom(false); // 화면 줌기능 막기.
						if(isNotUseWebViewCaChe) webViewItem.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐쉬 사용안함
						webViewItem.loadUrl(url);
						if(webViewPopupList != null) webViewPopupList.addView(webViewItem, webViewPopupList.getLayoutParams());
					}
				}

				// Makes the close button clickable again once the popup has been set up.
				if(ibtnPopupListClose != null) ibtnPopupListClose.setClickable(true);
			} else {
				if(getActivity() != null) getActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
