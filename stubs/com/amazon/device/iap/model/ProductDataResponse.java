// Stand-in for Amazon IAP v2's ProductDataResponse.
package com.amazon.device.iap.model;

import java.util.Map;

/**
 * Lacks the SDK's unavailable SKUs and request id.
 */
public final class ProductDataResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestStatus status;
	private final Map<String, Product> value;

	public ProductDataResponse(RequestStatus status, Map<String, Product> value) {
		this.status = status;
		this.value = value;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public Map<String, Product> getProductData() {
		return value;
	}
}
