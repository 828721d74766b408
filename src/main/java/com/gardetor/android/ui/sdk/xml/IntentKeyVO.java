package com.gardetor.android.ui.sdk.xml;

/**
 * What a Pgmp2FragmentActivity screen shows: its type, the page url and a message.
 */
public class IntentKeyVO {
	private int fragmentType = 0;
	private String url = null;
	private String message = null;

	public IntentKeyVO(int fragmentType, String url, String message) {
		this.fragmentType = fragmentType;
		this.url = url;
		this.message = message;
	}

	public int getFragmentType() {
		return fragmentType;
	}

	public String getUrl() {
		return url;
	}

	public String getMessage() {
		return message;
	}
}
