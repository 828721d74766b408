/*
 * Holds the extra keys and screen type numbers, and turns an extras Bundle into an IntentKeyVO.
 * Types 11 to 15 have no case of their own in Pgmp2FragmentActivity, so they open the web view
 * screen.
 */
package com.gardetor.android.ui.sdk.xml;

import android.os.Bundle;

/**
 * The screens of Pgmp2FragmentActivity and the keys of their intent extras.
 */
public class FragmentConst {
	public static final String KEY_FRAGMENT_TYPE = "fragmentType";
	public static final String KEY_URL = "url";
	public static final String KEY_MESSAGE = "message";

	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_POPUP_LIST = 2;
	public static final int TYPE_LOGOUT = 3;
	public static final int TYPE_GUEST_UPGRADE_SUCCESS = 4;
	public static final int TYPE_CS_CENTER = 11;
	public static final int TYPE_LOGIN_AFTER_NOTICE = 12;
	public static final int TYPE_CHECK_GAME = 13;
	public static final int TYPE_BLOCK_MEMBER = 14;
	public static final int TYPE_DELETE_MEMBER = 15;

	public static IntentKeyVO setIntentKeyVO(Bundle args) {
		// With no extras the type is 0, which matches no constant and so also opens the web view,
		// here with a null url.
		if (args == null) return new IntentKeyVO(0, null, null);
		return new IntentKeyVO(args.getInt(KEY_FRAGMENT_TYPE), args.getString(KEY_URL), args.getString(KEY_MESSAGE));
	}
}
