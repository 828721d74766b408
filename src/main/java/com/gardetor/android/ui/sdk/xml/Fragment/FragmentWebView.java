/*
 * Loads the url from the fragment arguments into a WebView with JavaScript enabled, and turns off
 * the cache when the SDK asks for that. The close button finishes the activity and then calls the
 * game listener only for the check-page, blocked and deleted types. The CS center and the
 * after-login notice close without any callback. The upgrade button shows only on the CS center,
 * for a logged-in member whose idsort is not 8, and it starts Google sign-in against the guest
 * upgrade page.
 */
package com.gardetor.android.ui.sdk.xml.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.pgmp2sdk.snsApi.lib.GoogleServiceObj;
import com.gardetor.android.ui.sdk.xml.FragmentConst;
import com.gardetor.android.ui.sdk.xml.IntentKeyVO;
import com.gardetor.android.ui.sdk.xml.Pgmp2FragmentActivity;

/**
 * A server page in a WebView with a close button: CS center, after-login notice, check page,
 * blocked or deleted member. The CS center offers a guest the link to a Google account.
 */
public class FragmentWebView extends Fragment {
	private IntentKeyVO intentKeyVO = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(PgpLink.getResourceIdToLayout("pgmpsdk_fragment_webview"), container, false);
		intentKeyVO = FragmentConst.setIntentKeyVO(getArguments());

		WebView webViewPgmp = (WebView)v.findViewById(PgpLink.getResourceId("webViewPgmp"));
		ImageButton ibtnWebViewClose = (ImageButton)v.findViewById(PgpLink.getResourceId("ibtnWebViewClose"));
		Button btnWebViewGoogleUpgrade = (Button)v.findViewById(PgpLink.getResourceId("btnWebViewGoogleUpgrade"));

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webViewPgmp.setWebViewClient(new WebViewClient());
		webViewPgmp.getSettings().setJavaScriptEnabled(true);
		if (Pgmp2Sdk.getInstance().isNotUseWebViewCaChe()) webViewPgmp.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewPgmp.loadUrl(intentKeyVO.getUrl());

		ibtnWebViewClose.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_close2"));
		ibtnWebViewClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				close();
			}
		});

		// 게스트 회원만 구글 계정 연동
		boolean isGuest = Pgmp2Sdk.getInstance().getLoginVO() != null && Pgmp2Sdk.getInstance().getLoginVO().getIdsort() != 8;
		btnWebViewGoogleUpgrade.setText(PgpLink.getLanguageString().getGoogle_upgrade_text());
		// Both conditions must hold. With no login (getLoginVO null) or a Google member (idsort 8)
		// the button stays hidden, while a member with idsort 0 on type 11 sees it.
		btnWebViewGoogleUpgrade.setVisibility((intentKeyVO.getFragmentType() == FragmentConst.TYPE_CS_CENTER && isGuest) ? View.VISIBLE : View.GONE);
		btnWebViewGoogleUpgrade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GoogleServiceObj googleService = ((Pgmp2FragmentActivity) getActivity()).getGoogleService();
				int swCreateGoogleAPI = googleService.newPGMPGoogleSignInApiClient("upgrade_guest_to_google.jsp");
				// Codes other than 1 and 2 end the click with no message, unlike the login screen.
				if (swCreateGoogleAPI == 1 || swCreateGoogleAPI == 2) googleService.getmGoogleApiClient().connect();
			}
		});
		return v;
	}

	public void close() {
		getActivity().finish();
		PgpLink.Pgmp2EventListener eventListener = Pgmp2Sdk.getInstance().getEventListener();
		if (eventListener == null) return;
		// This needs onCreateView to have run, because intentKeyVO is set there.
		if (intentKeyVO.getFragmentType() == FragmentConst.TYPE_CHECK_GAME) {
			eventListener.OnCheckActivityCloseListener();
		} else if (intentKeyVO.getFragmentType() == FragmentConst.TYPE_BLOCK_MEMBER || intentKeyVO.getFragmentType() == FragmentConst.TYPE_DELETE_MEMBER) {
			eventListener.OnNoLoginCloseListener();
		}
	}
}
