/*
 * Copies the member fields of a login answer into strings and one int. It rebuilds "popup_list" as
 * a list of DataMap through InitGameVO.toDataMap. levelProductJson is never read from the answer
 * and stays null until setLevelProductJson is called.
 */
package com.gardetor.android.ui.sdk.pgmp2sdk.model;

import fororojar.util.DataMap;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;

/**
 * The logged-in member as a login api answers it. idsort 8 is a Google member.
 */
public class LoginVO {
	private String guid = null;
	private String userIdx = null;
	private int idsort = 0;
	private String isFomember = null;
	private String email = null;
	private String token = null;
	private List<DataMap> popupListMap = null;
	private JSONArray levelProductJson = null;

	public LoginVO(DataMap response) {
		guid = response.getString("guid");
		userIdx = response.getString("user_idx");
		idsort = response.getInt("idsort");
		isFomember = response.getString("is_fomember");
		email = response.getString("email");
		token = response.getString("token");
		// popupListMap stays null when the answer holds no list. Entries that are not maps are
		// dropped, so a list of three items, one of them a string, yields two popups.
		if (response.get("popup_list") instanceof List) {
			popupListMap = new ArrayList<DataMap>();
			for (Object popup : (List<?>) response.get("popup_list")) {
				DataMap popupMap = InitGameVO.toDataMap(popup);
				if (popupMap != null) popupListMap.add(popupMap);
			}
		}
	}

	public String getGuid() {
		return guid;
	}

	public String getUserIdx() {
		return userIdx;
	}

	public int getIdsort() {
		return idsort;
	}

	public String getIsFomember() {
		return isFomember;
	}

	public String getEmail() {
		return email;
	}

	public String getToken() {
		return token;
	}

	public List<DataMap> getPopupListMap() {
		return popupListMap;
	}

	public JSONArray getLevelProductJson() {
		return levelProductJson;
	}

	public void setLevelProductJson(JSONArray levelProductJson) {
		this.levelProductJson = levelProductJson;
	}
}
