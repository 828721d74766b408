/*
 * Stand-in for the store-billing helper set (Google Play in-app billing; a billing service, not
 * rebuilt). It answers unpaid: see IabHelper for its one static seam.
 */
package com.gardetor.android.ui.sdk.pay.utils.google;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
