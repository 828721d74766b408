/*
 * Stand-in for the ONE store in-app purchase SDK (IAP API v5; a billing service, not rebuilt). It
 * answers unpaid: see PurchaseClient for its one static seam.
 */
package com.onestore.iap.api;

public enum IapResult {
	RESULT_OK(0, "성공"),
	RESULT_USER_CANCELED(1, "결제가 취소되었습니다"),
	RESULT_ITEM_ALREADY_OWNED(7, "이미 보유한 상품입니다"),
	RESULT_ITEM_NOT_OWNED(8, "보유하지 않은 상품입니다"),
	RESULT_NEED_LOGIN(10, "원스토어 로그인이 필요합니다");

	private final int code;
	private final String description;

	IapResult(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
