/*
 * Builds the SDK's user-facing texts for one SDK type by taking one column of a fixed table of
 * rows holding a name, a Korean text and an English text. The result is a map from name to text,
 * handed to LanguageStringVO, whose getters read it back by the same names. The table is the
 * single place where a text and its key are defined, so a getter and its row must use the same
 * name.
 */
package com.gardetor.android.ui.sdk.language;

import com.gardetor.ProjectConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts: Korean for the Korean SDK types, English for the global and Taiwan ones.
 */
public class LanguageObj {
	// 이름, 한국어, English
	private static final String[][] TEXTS = {
		{"app_permission_title", "앱 권한 안내", "App permissions"},
		{"app_permission_deny_message", "권한이 거부되어 게임을 진행할 수 없습니다.", "A permission was denied, so the game cannot go on."},
		{"app_permission_require_message", "게임 진행을 위해 권한 허용이 필요합니다.", "The game needs these permissions to go on."},
		{"app_permission_setting_path_text", "설정 > 애플리케이션 > 권한에서 허용해 주세요.", "Allow them in Settings > Apps > Permissions."},
		{"app_permission_require_title", "필수 권한", "Required permissions"},
		{"app_permission_require_contents", "원활한 게임 이용을 위해 다음 권한을 허용해 주세요.", "Please allow the following permissions to play."},
		{"app_permission_dialog_setting_text", "설정", "Settings"},
		{"app_permission_dialog_close_text", "닫기", "Close"},
		{"app_permission_dialog_finish_text", "종료", "Quit"},
		{"app_permission_dialog_require_text", "권한 요청", "Request"},
		{"app_permission_dialog_continue_text", "계속", "Continue"},
		{"app_permission_address_message", "주소록: 친구 초대 및 계정 연동", "Contacts: inviting friends and linking accounts"},
		{"app_permission_storage_message", "저장공간: 게임 데이터 저장", "Storage: saving game data"},
		{"app_permission_mike_message", "마이크: 음성 채팅", "Microphone: voice chat"},
		{"app_permission_navercafe_storage_message", "저장공간: 카페 사진 첨부", "Storage: attaching photos in the cafe"},
		{"app_permission_navercafe_mike_message", "마이크: 카페 동영상 녹화", "Microphone: recording cafe videos"},
		{"app_permission_camera_message", "카메라: 사진 촬영", "Camera: taking photos"},
		{"app_permission_googlelogin_address_message", "주소록: 구글 계정 로그인", "Contacts: Google account login"},
		{"app_permission_obbfile_storage_message", "저장공간: 추가 게임 데이터 다운로드", "Storage: downloading extra game data"},
		{"google_invalid_appid_message", "구글 게임 앱 ID가 일치하지 않습니다.", "The Google games app id does not match."},
		{"google_nouse_unlock_message", "업적 기능을 사용하지 않는 게임입니다.", "This game does not use achievements."},
		{"google_nouse_leaderboards_message", "리더보드 기능을 사용하지 않는 게임입니다.", "This game does not use leaderboards."},
		{"google_noregister_unlock_message", "등록된 업적 정보가 없습니다.", "No achievements are registered."},
		{"google_noregister_leaderboards_message", "등록된 구글 정보가 없습니다.", "No Google services are registered."},
		{"google_another_account_unlock_message", "구글 로그인에 실패하여 업적을 볼 수 없습니다.", "Google sign-in failed, so achievements cannot be shown."},
		{"google_another_account_leaderboards_message", "구글 로그인에 실패하여 리더보드를 볼 수 없습니다.", "Google sign-in failed, so leaderboards cannot be shown."},
		{"google_another_account_logn_message", "구글 로그인에 실패했습니다.", "Google sign-in failed."},
		{"google_service_error_message", "구글 서비스에 연결할 수 없습니다.", "Google services cannot be reached."},
		{"google_upgrade_guest_title", "구글 계정 연동", "Link a Google account"},
		{"xml_chkBoxPopupListTodayInvisible", "오늘 하루 보지 않기", "Don't show again today"},
		{"purchase_doing_message", "결제가 진행 중입니다. 잠시 후 다시 시도해 주세요.", "A purchase is in progress. Please try again shortly."},
		{"unconsume_purchase_message", "지급되지 않은 구매 내역이 있습니다. 지금 지급받으시겠습니까?", "A purchase has not been delivered yet. Deliver it now?"},
		{"login_agree_text", "이용약관 및 개인정보 처리방침에 모두 동의합니다.", "I agree to all terms of service and the privacy policy."},
		{"login_agree_require_message", "약관에 먼저 동의해 주세요.", "Please agree to the terms first."},
		{"login_guest_text", "게스트 로그인", "Guest login"},
		{"login_google_text", "구글 로그인", "Google login"},
		{"google_upgrade_text", "구글 계정 연동", "Link Google"},
		{"google_upgrade_success_message", "구글 계정이 연동되었습니다.", "Your Google account is linked."},
		{"logout_message", "로그아웃 하시겠습니까?", "Do you want to log out?"},
		{"dialog_yes_text", "예", "Yes"},
		{"dialog_no_text", "아니오", "No"},
	};

	/**
	 * Each call builds a new map and a new LanguageStringVO; nothing is cached here, so callers
	 * that read texts often keep the returned object.
	 */
	public LanguageStringVO setting(int sdkType) {
		// Only the global and Taiwan SDK types select English; any other value, including one not
		// defined in ProjectConfig, falls back to Korean. For example, SDK_TYPE_FULL_TAIWAN
		// selects column 2 and any other Korean SDK type selects column 1.
		boolean isEnglish = (sdkType == ProjectConfig.SDK_TYPE_GLOBAL_VERSION || sdkType == ProjectConfig.SDK_TYPE_FULL_TAIWAN);
		Map<String, String> texts = new HashMap<String, String>();
		// Rows are read in table order, so if two rows shared a name, the later row's text would
		// win because put overwrites.
		for (String[] text : TEXTS) {
			// Index 0 is the key the LanguageStringVO getters look up. Renaming it here without
			// changing the getter makes that getter return null instead of failing.
			texts.put(text[0], isEnglish ? text[2] : text[1]);
		}
		// The map built above is passed straight in and is not touched again here.
		return new LanguageStringVO(texts);
	}
}
