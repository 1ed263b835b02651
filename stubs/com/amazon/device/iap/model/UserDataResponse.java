// Stand-in for Amazon IAP v2's UserDataResponse.
package com.amazon.device.iap.model;

/**
 * Lacks Amazon's request id getter.
 */
public final class UserDataResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestStatus status;
	private final UserData value;

	public UserDataResponse(RequestStatus status, UserData value) {
		this.status = status;
		this.value = value;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public UserData getUserData() {
		return value;
	}
}
