/*
 * Stand-in for the store's in-app billing helper (billing service); not the library. Its store
 * holds a catalogue that the caller fills (empty by default) and answers unpaid: a purchase flow
 * fails unless a test's own call marked the SKU paid. A paid purchase stays owned until consumed.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
	private static final Set<String> paid = new HashSet<String>();
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean setUp;
	private int requestCode;
	private String purchaseSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * The context and key are ignored here, while the library's helper uses the key to verify
	 * purchase signatures.
	 */
	public IabHelper(Context context, String key) {
	}

	/** Puts a product in the store's catalogue. */
	public static void addProduct(String sku, String title, String description, String price) {
		catalogue.put(sku, new SkuDetails(sku, title, description, price));
	}

	/** Marks a SKU paid, so that its purchase flow succeeds; for tests only. */
	public static void markPaid(String sku) {
		paid.add(sku);
	}

	/** Empties the catalogue, the paid SKUs and the owned purchases. */
	public static void reset() {
		catalogue.clear();
		paid.clear();
		owned.clear();
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		setUp = true;
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				Inventory inventory = new Inventory();
				// Only SKUs named in moreSkus get their owned purchases here, while the library's
				// helper lists every owned purchase.
				for (String sku : moreSkus) {
					if (catalogue.containsKey(sku)) {
						inventory.addSkuDetails(catalogue.get(sku));
					}
					if (owned.containsKey(sku)) {
						inventory.addPurchase(owned.get(sku));
					}
				}
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory);
			}
		});
	}

	/** Opens the store's purchase screen; its result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		this.requestCode = requestCode;
		this.purchaseSku = sku;
		this.purchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_OK && setUp && paid.contains(purchaseSku)) {
			Purchase purchase = new Purchase(purchaseSku, UUID.randomUUID().toString(), "order-" + UUID.randomUUID());
			owned.put(purchaseSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				boolean consumed = owned.remove(purchase.getSku()) != null;
				listener.onConsumeFinished(purchase, new IabResult(consumed ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ERROR));
			}
		});
	}

	public void dispose() {
		setUp = false;
		purchaseListener = null;
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}
}
