package com.gardetor.android.ui.sdk.pgmp2sdk;

import fororojar.util.DataMap;

/**
 * One answer of the game-service server: code 1 is success, and responseMap is its "response".
 */
public class PgmpApiResultVO {
	private int code = 0;
	private String message = "";
	private int openType = 0;
	private DataMap responseMap = null;

	public PgmpApiResultVO(int code, String message, int openType, DataMap responseMap) {
		this.code = code;
		this.message = (message != null) ? message : "";
		this.openType = openType;
		this.responseMap = responseMap;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getOpenType() {
		return openType;
	}

	public DataMap getResponseMap() {
		return responseMap;
	}
}
