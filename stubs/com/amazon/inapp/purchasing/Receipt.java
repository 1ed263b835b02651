// Stand-in for Amazon IAP v1's Receipt of an entitlement.
package com.amazon.inapp.purchasing;

public final class Receipt {
	private final String sku, purchaseToken;

	public Receipt(String sku, String purchaseToken) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
	}

	/**
	 * Always ENTITLED here, whatever the sku; the real Receipt returns an Item.ItemType.
	 */
	public String getItemType() {
		return "ENTITLED";
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
