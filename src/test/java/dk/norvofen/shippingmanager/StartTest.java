/*
 * Checks what MainActivity does at launch. That covers the first screen, the restored login, the
 * rating prompt counted over launches, and a redirect passed in the launch intent. A test sets the
 * stored values through Statics, calls start() once or more as separate launches, then reads the
 * dialogs, the stored values and the URL loaded into the WebView.
 */
package dk.norvofen.shippingmanager;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.norvofen.shippingmanager.model.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	@Test
	public void startsOnLoginScreenWithBothButtons() {
		MainActivity activity = start();
		assertTrue(shown(activity) instanceof LoginFragment);
		assertTrue(visible(activity, R.id.authButton));
		assertTrue(visible(activity, R.id.justPlayButton));
		// Each start adds one to the stored launch count, so a first start leaves 1.
		assertEquals(1, Statics.getAppLaunchCount(app));
	}

	@Test
	public void restartOfLoggedInAppOpensGameScreenFromCachedSession() {
		loginWithFacebook("fb42");
		Session.setActiveSession(null); // a new process
		MainActivity activity = start();
		assertTrue(shown(activity) instanceof WebFragment);
		String url = loadedUrl(activity);
		// The game URL carries the user id, the token from Statics.getTokenRes, version 1 and the
		// device id, in that order.
		assertTrue(url, url.startsWith("http://127.0.0.1:18473/sh/mobile/index.php?uid=fb42&token="
				+ Statics.getTokenRes(app, "fb42") + "&version=1&androidId=" + DEVICE_ID));
	}

	@Test
	public void rateDialogFromFifthLaunch() {
		// Worked count: 3 becomes 4 on this start, with no dialog. The next start makes 5, which
		// brings up the rate dialog.
		Statics.setAppLaunchCount(app, 3);
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Later: asked again after more launches
		start();
		clickRate(AlertDialog.BUTTON_NEUTRAL);
		// The neutral button resets the count to 0 and leaves rating allowed, so the prompt can
		// return later.
		assertEquals(0, Statics.getAppLaunchCount(app));
		assertTrue(Statics.canRate(app));

		// No: never asked again
		Statics.setAppLaunchCount(app, 4);
		start();
		clickRate(AlertDialog.BUTTON_NEGATIVE);
		// The negative button stores canRate false, so even a start at 5 launches shows no dialog.
		assertFalse(Statics.canRate(app));
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateYesOpensStorePage() {
		// The store's page for this app is registered as handled, so the positive button can open
		// it.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=dk.norvofen.shippingmanager"));
		handled(market);
		Statics.setAppLaunchCount(app, 4);
		MainActivity activity = start();
		clickRate(AlertDialog.BUTTON_POSITIVE);
		assertFalse(Statics.canRate(app));
		assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	private void clickRate(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.rate_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		settle();
	}

	@Test
	public void redirectAtLaunchAndLater() {
		loginWithFacebook("fb42");
		// TYPE_EXTRA becomes a redirect parameter at the end of the game URL.
		Intent launch = new Intent(app, MainActivity.class).putExtra("TYPE_EXTRA", "vessels");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity activity = controller.get();
		settle();
		assertTrue(loadedUrl(activity), loadedUrl(activity).endsWith("&androidId=" + DEVICE_ID + "&redirect=vessels"));

		// A new intent on the running activity reloads the game with the new redirect value.
		controller.newIntent(new Intent().putExtra("TYPE_EXTRA", "bunker"));
		assertTrue(loadedUrl(activity), loadedUrl(activity).endsWith("&redirect=bunker"));
	}
}
