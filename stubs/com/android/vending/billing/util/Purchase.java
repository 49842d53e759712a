/* Stand-in for the store's in-app billing purchase (billing service); not the library. */
package com.android.vending.billing.util;

public class Purchase {
	private final String sku;
	private final String token;
	private final String orderId;

	Purchase(String sku, String token, String orderId) {
		this.sku = sku;
		this.token = token;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getOrderId() {
		return orderId;
	}
}
