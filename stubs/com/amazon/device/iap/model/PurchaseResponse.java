// Stand-in for Amazon IAP v2's PurchaseResponse.
package com.amazon.device.iap.model;

/**
 * Lacks Amazon's request id and user data getters.
 */
public final class PurchaseResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

	private final RequestStatus status;
	private final Receipt value;

	public PurchaseResponse(RequestStatus status, Receipt value) {
		this.status = status;
		this.value = value;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public Receipt getReceipt() {
		return value;
	}
}
