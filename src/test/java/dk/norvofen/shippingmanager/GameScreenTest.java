package dk.norvofen.shippingmanager;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dk.norvofen.shippingmanager.utils.MessageHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameScreenTest extends AppTestBase {

	@Test
	public void pageLoadShowsProgressThenMenuButtons() {
		MainActivity activity = loginWithFacebook("fb42");
		WebView wv = webView(activity);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// The menu buttons stay hidden until a page has finished loading.
		assertFalse(visible(activity, R.id.leftMenuButton));
		client.onPageStarted(wv, loadedUrl(activity), null);
		// Between onPageStarted and onPageFinished a progress dialog is shown; it is dismissed
		// when the page finishes.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(wv, loadedUrl(activity));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(visible(activity, R.id.leftMenuButton));
		assertTrue(visible(activity, R.id.rightMenuButton));
	}

	@Test
	public void loadErrorReturnsToLogin() {
		MainActivity activity = loginWithFacebook("fb42");
		WebView wv = webView(activity);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; any load error should toast and go back to the
		// login fragment.
		shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "host lookup", loadedUrl(activity));
		settle();
		assertEquals(text(R.string.browser_error), toast());
		assertTrue(shown(activity) instanceof LoginFragment);
	}

	@Test
	public void bridgeChangesTopBarBalance() {
		MainActivity activity = loginWithFacebook("fb42");
		// The bridge object the page's script reaches under the name "Android".
		WebFragment.WebAppInterface android = (WebFragment.WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Android");
		TextView balance = (TextView) activity.findViewById(R.id.topBarAccountValue);
		// Worked sum: 1,234,000 + 600 − 33 = 1,234,567. The top bar prints it with a "$ " prefix
		// and comma grouping.
		android.setAccount(1234000);
		settle();
		assertEquals("$ 1,234,000", balance.getText().toString());
		android.plusAccount(600);
		settle();
		android.minusAccount(33);
		settle();
		assertEquals("$ 1,234,567", balance.getText().toString());
		android.showToast("Ship arrived");
		settle();
		assertEquals("Ship arrived", toast());
	}

	@Test
	public void pageCommands() {
		MainActivity activity = loginWithFacebook("fb42");
		// Each enable/disable command shows or hides one piece of chrome. A command the app does
		// not know gives the invalid_url toast.
		open(activity, "internal://disableRhMenu");
		assertFalse(visible(activity, R.id.rightMenuButton));
		open(activity, "internal://enableRhMenu");
		assertTrue(visible(activity, R.id.rightMenuButton));
		open(activity, "internal://disableLhMenu");
		assertFalse(visible(activity, R.id.leftMenuButton));
		open(activity, "internal://enableLhMenu");
		assertTrue(visible(activity, R.id.leftMenuButton));
		open(activity, "internal://disableHeader");
		assertFalse(visible(activity, R.id.topBar));
		open(activity, "internal://enableHeader");
		assertTrue(visible(activity, R.id.topBar));
		open(activity, "internal://sailAway");
		assertEquals(text(R.string.invalid_url), toast());

		String fbPage = "https://apps.facebook.com/shippingmanager/";
		// A registered handler lets the Facebook page's URL leave the WebView as an ACTION_VIEW
		// intent carrying the same URL.
		handled(new Intent(Intent.ACTION_VIEW, Uri.parse(fbPage)));
		open(activity, fbPage);
		assertEquals(fbPage, shadowOf(activity).getNextStartedActivity().getDataString());

		// This command sends the user back to the login fragment with a please-login toast.
		open(activity, "internal://facebookLogin");
		assertEquals(text(R.string.please_login_message), toast());
		assertTrue(shown(activity) instanceof LoginFragment);
	}

	@Test
	public void backKeyClosesMenuThenShopThenReplaysPageThenAsksToExit() {
		MainActivity activity = loginWithFacebook("fb42");
		// First back press: an open menu is closed before anything else happens.
		activity.findViewById(R.id.leftMenuButton).performClick();
		settle();
		activity.onBackPressed();
		settle();
		assertFalse(visible(activity, R.id.leftMenuOverviewButton));

		// The products command opens the shop in the sub-view, and the next back press closes it.
		open(activity, "internal://products");
		assertTrue(visible(activity, R.id.subViewWrapper));
		activity.onBackPressed();
		settle();
		assertFalse(visible(activity, R.id.subViewWrapper));

		WebFragment.WebAppInterface android = (WebFragment.WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Android");
		// The pages are pushed as a stack and replayed newest first. The "popup" entry comes back
		// through popup() and the "ajax" entry through fetch().
		android.addStack("vessels.php", "mainContent", "ajax");
		android.addStack("port.php", "portWindow", "popup");
		activity.onBackPressed();
		assertEquals(activity.popup("port.php", "portWindow"), loadedUrl(activity));
		activity.onBackPressed();
		assertEquals(activity.fetch("vessels.php", "mainContent"), loadedUrl(activity));

		// With the menu, the shop and the stack all empty, back asks to close, and the positive
		// button finishes the activity.
		activity.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.close_title), shadowOf(exit).getTitle().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void publicCalls() {
		MainActivity activity = loginWithFacebook("fb42");
		((WebFragment) shown(activity)).applyConfiguration("737");
		// The configuration id 737 becomes the id parameter of a Fetch into hangarWindow.
		assertEquals("javascript:(function() { Fetch('hangar_detail_ac.php?id=737&t=1','hangarWindow'); })()", loadedUrl(activity));

		MessageHandler messages = activity.getMessageHandler();
		// showSpinner shows the progress view inside the popup; hideSpinner hides both it and the
		// popup wrapper.
		messages.showSpinner();
		settle();
		assertTrue(visible(activity, R.id.popupProgress));
		assertTrue(messages.isProgressShown());
		messages.hideSpinner();
		assertFalse(visible(activity, R.id.popupProgress));
		assertFalse(visible(activity, R.id.popupWrapper));
	}
}
