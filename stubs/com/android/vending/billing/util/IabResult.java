/* Stand-in for the store's in-app billing result (billing service); not the library. */
package com.android.vending.billing.util;

public class IabResult {
	private final int response;

	IabResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
