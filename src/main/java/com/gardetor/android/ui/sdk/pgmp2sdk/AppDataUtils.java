/*
 * Converts a JSON object to Base64 text of its AES encryption and back. Both directions build
 * their cipher the same way, so text decrypts only with the mode and key it was made with.
 */
package com.gardetor.android.ui.sdk.pgmp2sdk;

import android.util.Base64;

import com.gardetor.ProjectConfig;

import fororojar.util.SimpleJSONUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONObject;

/**
 * App data kept on the device: a JSON object encrypted with AES under
 * ProjectConfig.SDK_PGMP_AES_KEY_AppData, as Base64 text.
 */
public class AppDataUtils {
	public static String encryptJson(JSONObject json) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(json.toJSONString().getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static JSONObject decryptJson(String encdata) throws Exception {
		return SimpleJSONUtils.parsingJSON(new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encdata, Base64.NO_WRAP)), "UTF-8"));
	}

	/**
	 * A new Cipher is made per call. The key is the UTF-8 bytes of the config string, whose length
	 * must be one AES accepts (16, 24 or 32 bytes), or init throws.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(ProjectConfig.SDK_PGMP_AES_KEY_AppData.getBytes("UTF-8"), "AES"));
		return cipher;
	}
}
