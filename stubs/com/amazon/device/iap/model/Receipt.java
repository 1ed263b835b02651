// Stand-in for Amazon IAP v2's Receipt of an entitlement; never cancelled here.
package com.amazon.device.iap.model;

public final class Receipt {
	private final String sku, receiptId;

	public Receipt(String sku, String receiptId) {
		this.sku = sku;
		this.receiptId = receiptId;
	}

	public String getSku() {
		return sku;
	}

	public String getReceiptId() {
		return receiptId;
	}

	/**
	 * The SDK returns true for cancelled entitlements.
	 */
	public boolean isCanceled() {
		return false;
	}
}
