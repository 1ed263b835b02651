// Stand-in for Amazon IAP v1's Item: a catalog entry.
package com.amazon.inapp.purchasing;

/**
 * Lacks Amazon's item type and icon URL getters.
 */
public final class Item {
	private final String sku, title, price, description;

	public Item(String sku, String title, String price, String description) {
		this.sku = sku;
		this.title = title;
		this.price = price;
		this.description = description;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}
}
