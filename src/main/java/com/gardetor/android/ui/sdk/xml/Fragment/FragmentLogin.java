/*
 * Builds the login screen from resources looked up by name and sends every click through one
 * listener. Agreement to the terms is kept in shared preferences under NAME_FIRST_AGREE, and any
 * non-empty stored value counts as agreed. The check box shows only while nothing is stored. Guest
 * and Google login are refused with a toast until that value exists, while the check box and close
 * stay usable. isFirstAgreeInThisScreen records that the agreement was given on this screen
 * instance. That flag lets unchecking undo the agreement and lets close report which of three
 * cases applies.
 */
package com.gardetor.android.ui.sdk.xml.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.language.LanguageStringVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.pgmp2sdk.PgmpApiResultVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.snsApi.lib.GoogleServiceObj;
import com.gardetor.android.ui.sdk.xml.Pgmp2FragmentActivity;

import sdk.android.util.SharedPreferencesUtils;

/**
 * The login screen: the "agree to all terms" check box (until agreed once), guest login, Google
 * login and close.
 */
public class FragmentLogin extends Fragment {
	private CheckBox chkBoxLoginAgree = null;
	private boolean isFirstAgreeInThisScreen = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(PgpLink.getResourceIdToLayout("pgmpsdk_fragment_login"), container, false);
		LanguageStringVO languageStringVO = PgpLink.getLanguageString();

		chkBoxLoginAgree = (CheckBox)v.findViewById(PgpLink.getResourceId("chkBoxLoginAgree"));
		Button btnLoginGuest = (Button)v.findViewById(PgpLink.getResourceId("btnLoginGuest"));
		Button btnLoginGoogle = (Button)v.findViewById(PgpLink.getResourceId("btnLoginGoogle"));
		ImageButton ibtnLoginClose = (ImageButton)v.findViewById(PgpLink.getResourceId("ibtnLoginClose"));

		chkBoxLoginAgree.setText(languageStringVO.getLogin_agree_text());
		// This is checked once, when the view is built, so after agreeing here the box stays
		// visible until the screen is rebuilt.
		chkBoxLoginAgree.setVisibility(isAgreed() ? View.GONE : View.VISIBLE);
		btnLoginGuest.setText(languageStringVO.getLogin_guest_text());
		btnLoginGoogle.setText(languageStringVO.getLogin_google_text());
		ibtnLoginClose.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_close2"));

		chkBoxLoginAgree.setOnClickListener(onClickListener);
		btnLoginGuest.setOnClickListener(onClickListener);
		btnLoginGoogle.setOnClickListener(onClickListener);
		ibtnLoginClose.setOnClickListener(onClickListener);
		return v;
	}

	private boolean isAgreed() {
		// Any stored value, not only "Y", counts as agreement, and an empty read means the user
		// never agreed.
		return !SharedPreferencesUtils.getInstance().read(SharedPreferencesUtils.getInstance().NAME_FIRST_AGREE, getActivity()).isEmpty();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == PgpLink.getResourceId("chkBoxLoginAgree")) {
				// isChecked already holds the new state when the click listener runs.
				if (chkBoxLoginAgree.isChecked()) {
					// 전체 동의는 한번만 받는다.
					SharedPreferencesUtils.getInstance().write(SharedPreferencesUtils.getInstance().NAME_FIRST_AGREE, "Y", getActivity());
					isFirstAgreeInThisScreen = true;
				} else if (isFirstAgreeInThisScreen) {
					SharedPreferencesUtils.getInstance().removeAll(SharedPreferencesUtils.getInstance().NAME_FIRST_AGREE, getActivity());
					isFirstAgreeInThisScreen = false;
				}
			} else if (v.getId() == PgpLink.getResourceId("ibtnLoginClose")) {
				close();
			} else if (!isAgreed()) {
				Toast.makeText(getActivity(), PgpLink.getLanguageString().getLogin_agree_require_message(), Toast.LENGTH_SHORT).show();
			} else if (v.getId() == PgpLink.getResourceId("btnLoginGuest")) {
				guestLogin();
			} else if (v.getId() == PgpLink.getResourceId("btnLoginGoogle")) {
				GoogleServiceObj googleService = ((Pgmp2FragmentActivity) getActivity()).getGoogleService();
				int swCreateGoogleAPI = googleService.newPGMPGoogleSignInApiClient("google_login.jsp");
				// Only codes 1 and 2 lead to a connect. Codes 100 and 999 each show their own
				// message, and any other code does nothing.
				if (swCreateGoogleAPI == 1 || swCreateGoogleAPI == 2) {
					googleService.getmGoogleApiClient().connect();
				} else if (swCreateGoogleAPI == 100) {
					Toast.makeText(getActivity(), PgpLink.getLanguageString().getGoogle_invalid_appid_message(), Toast.LENGTH_SHORT).show();
				} else if (swCreateGoogleAPI == 999) {
					Toast.makeText(getActivity(), PgpLink.getLanguageString().getGoogle_noregister_leaderboards_message(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private void guestLogin() {
		PgmpApiResultVO pgmpApiResultVO = Pgmp2Sdk.getInstance().guestLogin();
		// On failure the screen stays open and shows the server's message, so the user can try
		// again.
		if (pgmpApiResultVO.getCode() != 1) {
			Toast.makeText(getActivity(), pgmpApiResultVO.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		// The login screen is finished before the result screen is opened, so it is not left
		// underneath.
		getActivity().finish();
		Pgmp2Sdk.getInstance().openLoginResultActivity(pgmpApiResultVO);
	}

	/**
	 * Closes the screen without a login and tells the game how: never agreed, agreed for the first
	 * time here, or agreed earlier.
	 */
	public void close() {
		getActivity().finish();
		PgpLink.Pgmp2EventListener eventListener = Pgmp2Sdk.getInstance().getEventListener();
		// The activity is already finished at this point, so without a listener the game simply
		// gets no callback.
		if (eventListener == null) return;
		if (!isAgreed()) {
			eventListener.OnNoAgreeNoLoginCloseListener();
		} else if (isFirstAgreeInThisScreen) {
			eventListener.OnAllFirstAgreeNoLoginCloseListener();
		} else {
			eventListener.OnNoLoginCloseListener();
		}
	}
}
