/*
 * Lists in-app products in a sub view and runs the billing purchase flow for them through
 * IabHelper. The constructor starts helper setup, and only on success queries inventory for a
 * fixed list of SKUs. The query listener turns each SKU that has details into a Product, refreshes
 * the adapter, and sends any purchase the user already owns to amPurchase. buy starts the purchase
 * flow, guarded by the activePurchase flag. A finished purchase also goes to amPurchase, which
 * reports it to the server, consumes it and closes the sub view through the close interface, or
 * offers a retry dialog when validation fails.
 */
package dk.norvofen.shippingmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dk.norvofen.shippingmanager.Interfaces.SubViewCloseInterface;
import dk.norvofen.shippingmanager.model.Product;
import dk.norvofen.shippingmanager.model.Statics;
import dk.norvofen.shippingmanager.model.ToastHandler;
import dk.norvofen.shippingmanager.views.SubView;

import java.util.ArrayList;

public class ProductPurchaseView extends SubView {

	/** Consts **/
	private final String secret = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	private final String paymentCode = "";
	/**
	 * (arbitrary) request code for the purchase flow
	 */
	private final int BUY_REQUEST = 7366;

	/** Data **/
	private int purchasedAmount = 0;

	/** Views **/
	private ListView productsList;

	/** Objects **/
	private ArrayList<Product> products;
	private IabHelper iapHelper;
	private ArrayList<String> skus;
	private Activity activity;
	private ProductListAdapter productsAdapter;
	private SubViewCloseInterface closeInterface;

	private Product activeProduct;

	/**
	 * Set by buy and cleared by a failed purchase, a server reply or a failed consume; while it is
	 * set, buy only shows a toast.
	 */
	private boolean activePurchase;

	public ProductPurchaseView(Activity activity, SubViewCloseInterface closeInterface) {
		super(activity, R.layout.products_fragment);

		this.activity = activity;
		this.closeInterface = closeInterface;

		products = new ArrayList<Product>();
		productsList = (ListView) rootView.findViewById(R.id.product_list);

		// The adapter holds this same list, so Product entries added later by the inventory
		// listener appear after notifyDataSetInvalidated.
		productsAdapter = new ProductListAdapter(this, context, products);
		productsList.setAdapter(productsAdapter);

		TextView descriptionTextView = (TextView) rootView.findViewById(R.id.products_description_text);
		descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

		int[] clickViews = { R.id.products_back_button };
		initClickViews(clickViews);

		// SKUs of the purchasable products
		skus = new ArrayList<String>();
		// The listener walks this list in order, so this order is the display order; SKUs without
		// details are skipped.
		skus.add("sm1");
		skus.add("sm2");
		skus.add("sm3");
		skus.add("sm4");
		skus.add("sm5");
		skus.add("sm6");

		iapHelper = new IabHelper(context, secret);

		// Setup the helper
		iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// Check out if setup succeeded
				if (!result.isSuccess()) {
					ToastHandler.showToast(context, R.string.products_not_found);
					return;
				}

				// Passing true asks for SKU details as well as owned purchases; the query can only
				// run once setup has succeeded.
				iapHelper.queryInventoryAsync(true, skus, mQueryFinishedListener);
			}
		});

	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Query failed or returned nothing
			if (result.isFailure() || inventory == null) {
				ToastHandler.showToast(context, R.string.products_not_found);
				return;
			}

			for (String sku : skus) {
				if (inventory.hasDetails(sku)) {
					SkuDetails details = inventory.getSkuDetails(sku);
					String price = details.getPrice();
					String title = details.getTitle();
					String description = details.getDescription();

					// A purchase still owned for this SKU goes to the server again, and the
					// product is listed either way.
					Purchase purchase = inventory.getPurchase(sku);
					if (purchase != null) {
						amPurchase(purchase);

					}
					Product p = new Product();
					p.sku = sku;
					p.title = title;
					p.description = description;
					p.price = price;

					products.add(p);

				}
			}

			// If no SKU returned details, the list stays empty and only the toast is shown.
			if (products.size() > 0) {
				productsAdapter.notifyDataSetInvalidated();
			} else {
				ToastHandler.showToast(context, R.string.products_not_found);
			}

		}
	};

	public void buy(Product p) {
		if (activePurchase == false) {
			activePurchase = true;

			String sku = p.sku;
			// The flag is set before launching, so a second tap during the flow is refused; the
			// last argument is the developer payload.
			iapHelper.launchPurchaseFlow(activity, sku, BUY_REQUEST, mPurchaseFinishedListener, "");
		} else {
			ToastHandler.showToast(context, R.string.purchase_in_progress);
		}
	}

	public IabHelper getIapHelper() {
		return iapHelper;
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				// Handle error
				ToastHandler.showToast(context, R.string.purchase_failed);
				// Only failure clears the flag here; after success it stays set until amPurchase
				// gets a server reply.
				activePurchase = false;
			} else {
				amPurchase(purchase);
			}
		}
	};

	/**
	 * Builds the validation URL and loads it as JSON with Ion, asynchronously. A network error or
	 * a reply without a true "Success" consumes the purchase with a no-op listener and offers a
	 * retry. Success consumes it through mConsumeFinishedListener and closes the sub view.
	 */
	private void amPurchase(final Purchase purchase) {

		String uid = Statics.getUserId(context);
		String token = Statics.getTokenRes(context, uid);

		String purchaseUrl = context.getString(R.string.purchaseUrl);

		String sku = purchase.getSku();
		String orderId = purchase.getToken();
		String extra = purchase.getOrderId();

		// The format resource gets five values in this order: user id, token, SKU, the purchase
		// token (held in orderId), then the order id (held in extra).
		String amFormattedPurchaseUrl = String.format(purchaseUrl, uid, token, sku, orderId, extra);

		Ion.with(context).load(amFormattedPurchaseUrl).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						if (e != null) {
							e.printStackTrace();
							ToastHandler.showToast(context, R.string.purchase_critical_failure);
							if (iapHelper != null) {
								iapHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {

									@Override
									public void onConsumeFinished(Purchase purchase, IabResult result) {
									}
								});
							}
							showRetryAlert(purchase);
						} else {
							JsonElement suc = jsonObject.get("Success");
							// Success counts only when the "Success" key is present and true.
							if (suc != null && suc.getAsBoolean()) {
								if (iapHelper != null) {
									iapHelper.consumeAsync(purchase, mConsumeFinishedListener);
									JsonElement gc = jsonObject.get("plusaccount");
									// A primitive "plusaccount" is passed as an amount, which
									// WebFragment adds to its top-bar value.
									if (gc != null && gc.isJsonPrimitive()) {
										int amount = gc.getAsInt();
										closeInterface.closeSubview(ProductPurchaseView.this, amount);
									} // if plusaccount
									closeInterface.closeSubview(ProductPurchaseView.this);

								} // if iaphelper
								if (activeProduct != null) {
									try {
										activeProduct.getDescriptionPrice();
									} catch (NumberFormatException nfe) {
									}
								}
							} else {

								ToastHandler.showToast(context, R.string.purchase_critical_failure);
								if (iapHelper != null) {
									iapHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
										@Override
										public void onConsumeFinished(Purchase purchase, IabResult result) {
										}
									});
								}
								showRetryAlert(purchase);
							}
						}
						// Cleared after every server reply, even though the consume started above
						// may still be running.
						activePurchase = false;
					}

				});
	}

	/**
	 * Yes sends the same purchase through amPurchase again; No only dismisses the dialog.
	 */
	private void showRetryAlert(final Purchase purchase) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.purchase_validation_failure_title)
				.setMessage(R.string.purchase_validation_failure_message)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						amPurchase(purchase);
					}

				}).setNegativeButton(R.string.no, null).show();
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				ToastHandler.showToast(context, R.string.purchase_success);
			} else {
				ToastHandler.showToast(context, R.string.purchase_consumption_failure);
				// After a failed consume the flag is cleared so the user can buy again.
				activePurchase = false;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.products_back_button:
			closeInterface.closeSubview(this);
			break;
		}
	}

	@Override
	public void destroy() {
		// Called by WebFragment when the close animation ends; nulling the helper makes later
		// amPurchase callbacks skip their consume calls.
		if (iapHelper != null)
			iapHelper.dispose();
		iapHelper = null;
		purchasedAmount = 0;
	}

	@Override
	public int getAmount() {
		// Read by WebFragment.closeSubview and passed to its decreaseAccount.
		return purchasedAmount;
	}
}
