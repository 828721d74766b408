package com.gardetor.android.ui.sdk.pgmp2sdk.model;

/**
 * The app as the app key names it: app number, key and market (2 Google Play, 8 ONE store), and
 * the installed package.
 */
public class AppInfoVO {
	private int appno = 0;
	private String appKey = null;
	private int market = 0;
	private String curPackageName = null;

	public AppInfoVO(int appno, String appKey, int market, String curPackageName) {
		this.appno = appno;
		this.appKey = appKey;
		this.market = market;
		this.curPackageName = curPackageName;
	}

	public int getAppno() {
		return appno;
	}

	public String getAppKey() {
		return appKey;
	}

	public int getMarket() {
		return market;
	}

	public String getCurPackageName() {
		return curPackageName;
	}
}
