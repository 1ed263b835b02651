// Stand-in for Amazon IAP v2's PurchaseUpdatesResponse.
package com.amazon.device.iap.model;

import java.util.List;

/**
 * Has no hasMore, so there is always a single page.
 */
public final class PurchaseUpdatesResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestStatus status;
	private final List<Receipt> value;

	public PurchaseUpdatesResponse(RequestStatus status, List<Receipt> value) {
		this.status = status;
		this.value = value;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public List<Receipt> getReceipts() {
		return value;
	}
}
