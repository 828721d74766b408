/*
 * Gives named access to one language's SDK texts held in a map that LanguageObj.setting builds.
 * Each getter is a plain lookup by a fixed key string. A key missing from the map yields null
 * rather than an error, so each key here must match a row name in LanguageObj exactly, including
 * its spelling and case.
 */
package com.gardetor.android.ui.sdk.language;

import java.util.Map;

/**
 * The SDK's texts in one language, by name.
 */
public class LanguageStringVO {
	/**
	 * Filled once by the constructor and only read afterwards; every getter below looks up a
	 * single key in it.
	 */
	private final Map<String, String> texts;

	/**
	 * The given map is stored as is, so its contents decide every getter's result.
	 */
	public LanguageStringVO(Map<String, String> texts) {
		this.texts = texts;
	}

	/**
	 * Looked up under the same name as the LanguageObj row; a spelling difference returns null.
	 */
	public String getApp_permission_title() {
		return texts.get("app_permission_title");
	}

	public String getApp_permission_deny_message() {
		return texts.get("app_permission_deny_message");
	}

	public String getApp_permission_require_message() {
		return texts.get("app_permission_require_message");
	}

	public String getApp_permission_setting_path_text() {
		return texts.get("app_permission_setting_path_text");
	}

	public String getApp_permission_require_title() {
		return texts.get("app_permission_require_title");
	}

	public String getApp_permission_require_contents() {
		return texts.get("app_permission_require_contents");
	}

	public String getApp_permission_dialog_setting_text() {
		return texts.get("app_permission_dialog_setting_text");
	}

	public String getApp_permission_dialog_close_text() {
		return texts.get("app_permission_dialog_close_text");
	}

	public String getApp_permission_dialog_finish_text() {
		return texts.get("app_permission_dialog_finish_text");
	}

	public String getApp_permission_dialog_require_text() {
		return texts.get("app_permission_dialog_require_text");
	}

	public String getApp_permission_dialog_continue_text() {
		return texts.get("app_permission_dialog_continue_text");
	}

	/**
	 * The permission-purpose texts from here down to the storage text each name one permission
	 * group and why the game asks for it.
	 */
	public String getApp_permission_address_message() {
		return texts.get("app_permission_address_message");
	}

	public String getApp_permission_storage_message() {
		return texts.get("app_permission_storage_message");
	}

	public String getApp_permission_mike_message() {
		return texts.get("app_permission_mike_message");
	}

	/**
	 * Key includes navercafe exactly as the LanguageObj row does.
	 */
	public String getApp_permission_navercafe_storage_message() {
		return texts.get("app_permission_navercafe_storage_message");
	}

	public String getApp_permission_navercafe_mike_message() {
		return texts.get("app_permission_navercafe_mike_message");
	}

	public String getApp_permission_camera_message() {
		return texts.get("app_permission_camera_message");
	}

	public String getApp_permission_googlelogin_address_message() {
		return texts.get("app_permission_googlelogin_address_message");
	}

	public String getApp_permission_obbfile_storage_message() {
		return texts.get("app_permission_obbfile_storage_message");
	}

	/**
	 * The google_ keys from here on are read only by name; none of them is built from parts at run
	 * time.
	 */
	public String getGoogle_invalid_appid_message() {
		return texts.get("google_invalid_appid_message");
	}

	public String getGoogle_nouse_unlock_message() {
		return texts.get("google_nouse_unlock_message");
	}

	public String getGoogle_nouse_leaderboards_message() {
		return texts.get("google_nouse_leaderboards_message");
	}

	public String getGoogle_noregister_unlock_message() {
		return texts.get("google_noregister_unlock_message");
	}

	public String getGoogle_noregister_leaderboards_message() {
		return texts.get("google_noregister_leaderboards_message");
	}

	public String getGoogle_another_account_unlock_message() {
		return texts.get("google_another_account_unlock_message");
	}

	public String getGoogle_another_account_leaderboards_message() {
		return texts.get("google_another_account_leaderboards_message");
	}

	/**
	 * The key is spelled logn, matching its LanguageObj row; correcting only one side would make
	 * this getter return null.
	 */
	public String getGoogle_another_account_logn_message() {
		return texts.get("google_another_account_logn_message");
	}

	public String getGoogle_service_error_message() {
		return texts.get("google_service_error_message");
	}

	public String getGoogle_upgrade_guest_title() {
		return texts.get("google_upgrade_guest_title");
	}

	/**
	 * The key keeps its xml_ prefix and mixed case exactly as the row in LanguageObj.
	 */
	public String getXml_chkBoxPopupListTodayInvisible() {
		return texts.get("xml_chkBoxPopupListTodayInvisible");
	}

	/**
	 * Read by Pgmp2Sdk.getPurchaseDoingMessage.
	 */
	public String getPurchase_doing_message() {
		return texts.get("purchase_doing_message");
	}

	/**
	 * Read by Pgmp2Sdk.getUnConsumePurchaseMessage.
	 */
	public String getUnconsume_purchase_message() {
		return texts.get("unconsume_purchase_message");
	}

	public String getLogin_agree_text() {
		return texts.get("login_agree_text");
	}

	public String getLogin_agree_require_message() {
		return texts.get("login_agree_require_message");
	}

	public String getLogin_guest_text() {
		return texts.get("login_guest_text");
	}

	public String getLogin_google_text() {
		return texts.get("login_google_text");
	}

	public String getGoogle_upgrade_text() {
		return texts.get("google_upgrade_text");
	}

	public String getGoogle_upgrade_success_message() {
		return texts.get("google_upgrade_success_message");
	}

	public String getLogout_message() {
		return texts.get("logout_message");
	}

	/**
	 * Like every getter here, it returns null rather than a default when the key is absent.
	 */
	public String getDialog_yes_text() {
		return texts.get("dialog_yes_text");
	}

	public String getDialog_no_text() {
		return texts.get("dialog_no_text");
	}
}
