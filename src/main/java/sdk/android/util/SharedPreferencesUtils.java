/*
 * Wraps Android SharedPreferences, keeping one private preference file for each name through a
 * single shared instance. The two-argument write and read use the fixed key "data", so that pair
 * stores one string per file, while the three-argument forms take any key. Every change is saved
 * through commit, which writes synchronously and reports whether it was persisted. Exceptions are
 * caught and turned into false, "" or null. The NAME_ constants are instance fields holding
 * preference file names, reached through getInstance.
 */
package sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtils {

	private SharedPreferencesUtils() {}
	public static SharedPreferencesUtils getInstance() {
		return Singleton.instance;
	}
	
	private static class Singleton {
		private final static SharedPreferencesUtils instance = new SharedPreferencesUtils();
	}
	
	
	/* GUID 정보 저장 */
	public final String NAME_SAVE_GUID = "saveGuidInfo";
	/* 처음 동의 여부 */
	public final String NAME_FIRST_AGREE = "fistAgree";
	/* 푸시 정보 담아두는 파일 */
	public final String NAME_PUSH_INFO = "pushInfo";
	/* 팝업 만료 파일 */
	public final String NAME_POPUP_EXPIRED = "popup_expired";
	/* 마지막 로그인된 판계정 아이디 */
	public final String NAME_LAST_LOGIN_PANG_ACCOUNT = "last_login_pang_account";
	
	/* 권한 정보 */
	public final String NAME_MAPP_PERMISSION = "MAppPermission";
	
	/**
	 * Uses the key "data", so the value can only be read back through read(name, context) or
	 * read(name, "data", context).
	 */
	public boolean write(String name,String encdata,Context context) {
		return this.write(name, "data", encdata, context);
	}
	public boolean write(String name, String key, String encdata, Context context) {
		boolean rtnVal = false;
		try {
			// A null or empty value is refused, so this cannot store an empty string. Clearing a
			// key needs remove instead.
			if(name == null || name == "" || encdata == null || encdata == "" || context == null) return rtnVal;
			SharedPreferences pref = context.getSharedPreferences(name,Context.MODE_PRIVATE);
			if( pref != null ) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(key, encdata);
				rtnVal = editor.commit();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return rtnVal;
	}
	public String read(String name,Context context) {
		return read(name, "data", context);
	}
	/**
	 * Returns "" both for a missing key and for a stored empty string. If the key holds a
	 * non-string value, getString throws ClassCastException, which is caught here, and "" is
	 * returned.
	 */
	public String read(String name, String key, Context context) {
		String rtnVal = "";
		try {
			if(name == null || name == "" || context == null) return rtnVal;
			SharedPreferences pref = context.getSharedPreferences(name,Context.MODE_PRIVATE);
			if( pref != null ) {
				if(pref.contains(key)) {
					// 값이 있으면 실행
					rtnVal = pref.getString(key, "");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return rtnVal;
	}
	public Map<String, Object> readAll(String name,Context context) {
		Map<String, Object> rtnMap = null;
		try {
			// A null or empty name gives null, not an empty map, so callers must check for null
			// before iterating.
			if(name == null || name == "" || context == null) return rtnMap;
			SharedPreferences pref = context.getSharedPreferences(name,Context.MODE_PRIVATE);
			if( pref != null ) {
				// getAll returns every key of the file with its stored type, so values may be
				// Boolean, Integer and so on, not only String.
				rtnMap = (Map<String, Object>)pref.getAll();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return rtnMap;
	}
	public boolean removeAll(String name, Context context) {
		boolean rtnVal = false;
		try {
			if(name == "" || context == null) return rtnVal;
			SharedPreferences pref = context.getSharedPreferences(name,Context.MODE_PRIVATE);
			if( pref != null ) {
				SharedPreferences.Editor editor = pref.edit();
				// clear empties only this one named file, and the change takes effect at commit.
				editor.clear(); // 전부삭제
				rtnVal = editor.commit();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return rtnVal;
	}
	public boolean remove(String name,String[] keyArr,Context context) {
		boolean rtnVal = false;
		try {
			if(name == "" || keyArr.length <= 0 || context == null) return rtnVal;
			SharedPreferences pref = context.getSharedPreferences(name,Context.MODE_PRIVATE);
			if( pref != null ) {
				SharedPreferences.Editor editor = pref.edit();
				// All removals are queued on one editor and committed once, so they are saved
				// together. Keys that are not present are simply ignored.
				for(int i=0;i<keyArr.length; i++) {
					editor.remove(keyArr[i]);
				}
				rtnVal = editor.commit();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return rtnVal;
	}
	
}
