/* Stand-in for the store's in-app billing product details (billing service); not the library. */
package com.android.vending.billing.util;

public class SkuDetails {
	private final String sku;
	private final String title;
	private final String description;
	private final String price;

	SkuDetails(String sku, String title, String description, String price) {
		this.sku = sku;
		this.title = title;
		this.description = description;
		this.price = price;
	}

	/**
	 * This is package-private here but public in the library.
	 */
	String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
