package dk.norvofen.shippingmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {

	private MainActivity openShop() {
		// Three products go into the billing stub; the list shows only two of them, so xl9 is not
		// among the skus the shop asks for.
		server.addUser("fb42", "Blue Line", 0, 0, 0, 0, 0);
		IabHelper.addProduct("sm1", "Small chest", "5,000,000 in cash", "$0.99");
		IabHelper.addProduct("sm3", "Big chest", "20,000,000 in cash", "$2.99");
		IabHelper.addProduct("xl9", "Not sold here", "", "$9.99");
		MainActivity activity = loginWithFacebook("fb42");
		open(activity, "internal://products");
		return activity;
	}

	private static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.product_list);
	}

	private static View row(MainActivity activity, int position) {
		// Builds a row straight from the adapter, so its buttons can be clicked without laying out
		// the list.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	/** Buy on a row, then the store's screen returns. */
	private static void buy(MainActivity activity, int position) {
		row(activity, position).findViewById(R.id.product_list_item_purchase).performClick();
		// A purchase starts the store's screen for a result; the test hands back RESULT_OK with an
		// empty intent.
		Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(store, Activity.RESULT_OK, new Intent());
		settle();
	}

	@Test
	public void listsCatalogueProductsAmongTheShopsSkus() {
		MainActivity activity = openShop();
		ListAdapter adapter = list(activity).getAdapter();
		assertEquals(2, adapter.getCount());
		View first = row(activity, 0);
		assertEquals("Small chest", ((TextView) first.findViewById(R.id.product_list_item_title)).getText().toString());
		assertEquals("5,000,000 in cash", ((TextView) first.findViewById(R.id.product_list_item_description)).getText().toString());
		assertEquals("$0.99", ((TextView) first.findViewById(R.id.product_list_item_price)).getText().toString());
	}

	@Test
	public void emptyCatalogueShowsNotFound() {
		// With no products added to the billing stub, the shop toasts products_not_found.
		MainActivity activity = loginWithFacebook("fb42");
		open(activity, "internal://products");
		assertEquals(text(R.string.products_not_found), toast());
	}

	@Test
	public void unpaidPurchaseFails() {
		MainActivity activity = openShop();
		// The product was not marked paid, so the purchase fails and the shop stays open.
		buy(activity, 0);
		assertEquals(text(R.string.purchase_failed), toast());
		assertTrue(visible(activity, R.id.subViewWrapper));
	}

	@Test
	public void paidPurchaseIsValidatedAndAddsToBalance() throws Exception {
		// The server credits 5,000,000 for sm1. Starting from 0, the top bar shows "$ 5,000,000"
		// after validation, and the shop closes.
		server.setPrice("sm1", 5000000);
		IabHelper.markPaid("sm1");
		MainActivity activity = openShop();
		buy(activity, 0);
		waitFor(() -> text(R.string.purchase_success).equals(toast()));
		assertEquals("$ 5,000,000", ((TextView) activity.findViewById(R.id.topBarAccountValue)).getText().toString());
		assertFalse(visible(activity, R.id.subViewWrapper));
	}

	@Test
	public void refusedPurchaseOffersRetry() throws Exception {
		// sm3 is paid but has no price on the server, so validation is refused. That gives a
		// critical-failure toast and a dialog offering a retry.
		IabHelper.markPaid("sm3");
		MainActivity activity = openShop();
		buy(activity, 1);
		waitFor(() -> text(R.string.purchase_critical_failure).equals(toast()));
		AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.purchase_validation_failure_title), shadowOf(retry).getTitle().toString());
	}

	@Test
	public void secondBuyWhileOneRunsIsRefused() {
		MainActivity activity = openShop();
		View buyButton = row(activity, 0).findViewById(R.id.product_list_item_purchase);
		// The second click comes before the first purchase has finished, so it is refused with
		// purchase_in_progress.
		buyButton.performClick();
		buyButton.performClick();
		settle();
		assertEquals(text(R.string.purchase_in_progress), toast());
	}

	@Test
	public void backButtonClosesShop() {
		MainActivity activity = openShop();
		activity.findViewById(R.id.products_back_button).performClick();
		settle();
		assertFalse(visible(activity, R.id.subViewWrapper));
	}
}
