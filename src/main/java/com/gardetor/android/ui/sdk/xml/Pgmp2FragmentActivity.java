/*
 * Reads the screen type from the launch intent. It then either adds one fragment over the whole
 * content area or shows an alert dialog for logout or for a guest upgrade. The GoogleServiceObj is
 * created first so that fragments can fetch it through getGoogleService during sign-in, and every
 * activity result is passed to it. Back presses are routed by fragment type so that the login and
 * web screens go through their own close, which tells the game listener.
 */
package com.gardetor.android.ui.sdk.xml;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.language.LanguageStringVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.pgmp2sdk.snsApi.lib.GoogleServiceObj;
import com.gardetor.android.ui.sdk.xml.Fragment.FragmentLogin;
import com.gardetor.android.ui.sdk.xml.Fragment.FragmentPopupList;
import com.gardetor.android.ui.sdk.xml.Fragment.FragmentWebView;

import sdk.android.util.AppUtils;

/**
 * The SDK's one screen host: shows the screen that its intent names (FragmentConst), forwards back
 * presses to the fragment and activity results to the GoogleServiceObj of this screen.
 */
public class Pgmp2FragmentActivity extends Activity {
	private IntentKeyVO intentKeyVO = null;
	private Fragment fragment = null;
	private GoogleServiceObj googleService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must exist before any fragment is added, because the login and upgrade buttons cast
		// the activity and use this object.
		googleService = new GoogleServiceObj(this, this);
		intentKeyVO = FragmentConst.setIntentKeyVO(getIntent().getExtras());

		// Any unknown type, including 0 from missing extras, becomes a web view screen.
		switch (intentKeyVO.getFragmentType()) {
			case FragmentConst.TYPE_LOGIN :
				fragment = new FragmentLogin();
				break;
			case FragmentConst.TYPE_POPUP_LIST :
				fragment = new FragmentPopupList();
				break;
			case FragmentConst.TYPE_LOGOUT :
				showLogoutDialog();
				break;
			case FragmentConst.TYPE_GUEST_UPGRADE_SUCCESS :
				showGuestUpgradeSuccessDialog();
				break;
			default :
				fragment = new FragmentWebView();
				break;
		}

		// The dialog types leave fragment null, so nothing is added and the dialog sits over an
		// otherwise empty activity.
		if (fragment != null) {
			// The fragment reads these same extras again through FragmentConst.setIntentKeyVO.
			fragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	public GoogleServiceObj getGoogleService() {
		return googleService;
	}

	@Override
	public void onBackPressed() {
		if (fragment instanceof FragmentPopupList) {
			// true: the popup list handled it and stays
			if (!((FragmentPopupList) fragment).onBackPressed()) super.onBackPressed();
		} else if (fragment instanceof FragmentLogin) {
			((FragmentLogin) fragment).close();
		} else if (fragment instanceof FragmentWebView) {
			((FragmentWebView) fragment).close();
		} else {
			// Any other case, including no fragment at all, falls back to the default back
			// handling.
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, whatever its requestCode.
		googleService.onActivityResultFunction(requestCode, resultCode, data);
	}

	private void showLogoutDialog() {
		final LanguageStringVO languageStringVO = PgpLink.getLanguageString();
		// The dialog is not cancelable, so it can end only through one of its two buttons.
		new AlertDialog.Builder(this, AppUtils.getThemeDialogAlert())
			.setCancelable(false)
			.setTitle(Pgmp2Sdk.getInstance().getCompanyName())
			.setMessage(languageStringVO.getLogout_message())
			.setPositiveButton(languageStringVO.getDialog_yes_text(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// On yes the activity is handed to logout and not finished here, while no only
					// finishes the activity.
					Pgmp2Sdk.getInstance().logout(Pgmp2FragmentActivity.this);
				}
			})
			.setNegativeButton(languageStringVO.getDialog_no_text(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.create()
			.show();
	}

	private void showGuestUpgradeSuccessDialog() {
		// A null or empty message falls back to the default success text.
		String message = intentKeyVO.getMessage();
		new AlertDialog.Builder(this, AppUtils.getThemeDialogAlert())
			.setCancelable(false)
			.setTitle(PgpLink.getLanguageString().getGoogle_upgrade_guest_title())
			.setMessage((message != null && !message.isEmpty()) ? message : PgpLink.getLanguageString().getGoogle_upgrade_success_message())
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.create()
			.show();
	}
}
