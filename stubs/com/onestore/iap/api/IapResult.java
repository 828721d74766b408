/*
 * Stand-in for the ONE store in-app purchase SDK (IAP API v5; a billing service, not rebuilt). It
 * answers unpaid: see PurchaseClient for its one static seam.
 */
package com.onestore.iap.api;

public enum IapResult {
	RESULT_OK("성공"),
	RESULT_USER_CANCELED("결제가 취소되었습니다"),
	RESULT_ITEM_ALREADY_OWNED("이미 보유한 상품입니다"),
	RESULT_ITEM_NOT_OWNED("보유하지 않은 상품입니다"),
	RESULT_NEED_LOGIN("원스토어 로그인이 필요합니다");

	private final String description;

	IapResult(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
