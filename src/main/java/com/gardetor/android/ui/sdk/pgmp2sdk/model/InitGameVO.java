/*
 * Turns the "response" map of the game-init answer into typed fields in one constructor pass, and
 * the fields are not changed afterwards. Integer flags are kept as they come, and two of them are
 * read as booleans that hold only for the value 1. List and map values go through the static
 * converters, so a value of the wrong shape becomes null instead of throwing. toDataMap is public
 * and LoginVO reuses it for its popup entries.
 */
package com.gardetor.android.ui.sdk.pgmp2sdk.model;

import fororojar.util.DataMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's configuration as init_game.jsp answers it.
 */
public class InitGameVO {
	private int sdkType = 0;
	private int checkGame = 0;
	private int usePurchaseDuplication = 0;
	private int callConsumePurchaseGuid = 0;
	private String googlePublicKey = "";
	private ArrayList<String> googleInAppProducts = null;
	private String oneStorePublicKey = "";
	private ArrayList<String> oneStoreInAppProducts = null;
	private ArrayList<String> oneStoreInAppProductsAuto = null;
	private String naverCafeUrl = "";
	private DataMap gameOptionMap = null;
	private DataMap googleApiMap = null;

	public InitGameVO(DataMap response) {
		sdkType = response.getInt("sdk_type");
		checkGame = response.getInt("check_game");
		usePurchaseDuplication = response.getInt("use_purchase_duplication");
		callConsumePurchaseGuid = response.getInt("call_consume_purchase_guid");
		googlePublicKey = response.getString("google_public_key");
		// Anything that is not a List leaves the field null, so callers of the product getters
		// must check for null.
		googleInAppProducts = toStringList(response.get("google_inapp_products"));
		oneStorePublicKey = response.getString("onestore_public_key");
		oneStoreInAppProducts = toStringList(response.get("onestore_inapp_products"));
		oneStoreInAppProductsAuto = toStringList(response.get("onestore_inapp_products_auto"));
		naverCafeUrl = response.getString("naver_cafe_url");
		gameOptionMap = toDataMap(response.get("game_option_map"));
		googleApiMap = toDataMap(response.get("google_api_map"));
	}

	@SuppressWarnings("unchecked")
	public static DataMap toDataMap(Object value) {
		// Only a Map is wrapped, and the cast is unchecked, so its keys are taken as strings
		// without a check. Any other value, including null, gives null.
		return (value instanceof Map) ? new DataMap((Map<String, ?>) value) : null;
	}

	private static ArrayList<String> toStringList(Object value) {
		if (!(value instanceof List)) return null;
		ArrayList<String> list = new ArrayList<String>();
		// String.valueOf keeps numeric ids as text, so 1001 becomes "1001". A null item becomes
		// the string "null" and is not skipped.
		for (Object item : (List<?>) value) list.add(String.valueOf(item));
		return list;
	}

	public int getSdkType() {
		return sdkType;
	}

	public boolean isCheckGame() {
		// Any value other than 1, such as 0 or 2, reads as false.
		return checkGame == 1;
	}

	public int getUsePurchaseDuplication() {
		return usePurchaseDuplication;
	}

	public boolean isCallConsumePurchaseGuid() {
		return callConsumePurchaseGuid == 1;
	}

	public String getGooglePublicKey() {
		return googlePublicKey;
	}

	public ArrayList<String> getGoogleInAppProducts() {
		return googleInAppProducts;
	}

	public String getOneStorePublicKey() {
		return oneStorePublicKey;
	}

	public ArrayList<String> getOneStoreInAppProducts() {
		return oneStoreInAppProducts;
	}

	public ArrayList<String> getOneStoreInAppProductsAuto() {
		return oneStoreInAppProductsAuto;
	}

	public String getNaverCafeUrl() {
		return naverCafeUrl;
	}

	public DataMap getGameOptionMap() {
		return gameOptionMap;
	}

	public DataMap getGoogleApiMap() {
		return googleApiMap;
	}
}
