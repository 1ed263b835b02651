// Stand-in for Amazon IAP v2's Product: a catalog entry.
package com.amazon.device.iap.model;

/**
 * Lacks Amazon's product type and icon URL getters.
 */
public final class Product {
	private final String sku, title, price, description;

	public Product(String sku, String title, String price, String description) {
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
