// Stand-in for Amazon IAP v1's PurchaseResponse.
package com.amazon.inapp.purchasing;

/**
 * Lacks Amazon's request id getter.
 */
public final class PurchaseResponse {
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

	private final PurchaseRequestStatus status;
	private final Receipt receipt;

	public PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
		this.status = status;
		this.receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return status;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
