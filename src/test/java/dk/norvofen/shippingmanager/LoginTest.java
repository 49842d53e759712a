/*
 * Checks the login screen's two ways in, Facebook and "just play" with the device id, along with
 * logout. Users are added to the local game server with addUser before they log in. A test then
 * reads the fragment being shown, the URL the WebView loaded and the values Statics stored. Push
 * registration and its removal run off the main thread, so those checks poll the server with
 * waitFor.
 */
package dk.norvofen.shippingmanager;

import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;

import dk.norvofen.shippingmanager.model.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

	@Test
	public void facebookLoginOpensGameScreenAndRegistersPush() throws Exception {
		// A Facebook account id and a company name; the five figures are zero because this test
		// does not read them.
		server.addUser("fb42", "Blue Line", 0, 0, 0, 0, 0);
		MainActivity activity = loginWithFacebook("fb42");
		assertTrue(shown(activity) instanceof WebFragment);
		// The URL is passed as the failure message, so a mismatch shows what was loaded.
		assertTrue(loadedUrl(activity), loadedUrl(activity).contains("uid=fb42&"));
		assertEquals("fb42", Statics.getUserId(app));
		// Registration finishes in the background; the id then appears on the server under this
		// user.
		waitFor(() -> server.getPushId("fb42") != null);
		assertEquals(Statics.getRegistrationId(app), server.getPushId("fb42"));
	}

	@Test
	public void facebookLoginWithoutAccountShowsErrorPopup() {
		// A null account makes the Facebook login fail; the app stays on login and shows an
		// "Error" popup, which the left button dismisses.
		MainActivity activity = loginWithFacebook(null);
		assertTrue(shown(activity) instanceof LoginFragment);
		assertEquals("Error", ((TextView) activity.findViewById(R.id.messageTitle)).getText().toString());
		activity.findViewById(R.id.messageHandlerLeftButton).performClick();
		settle();
		assertFalse(visible(activity, R.id.popupWrapper));
	}

	@Test
	public void justPlayLogsInWithDeviceId() {
		MainActivity activity = start();
		activity.findViewById(R.id.justPlayButton).performClick();
		// "Just play" first shows a "Please note" popup; its right button continues.
		assertEquals("Please note", ((TextView) activity.findViewById(R.id.messageTitle)).getText().toString());
		activity.findViewById(R.id.messageHandlerRightButton).performClick();
		settle();
		assertTrue(shown(activity) instanceof WebFragment);
		// The device id stands in for the user id, and unlike a Facebook login the URL carries no
		// androidId parameter.
		assertTrue(loadedUrl(activity), loadedUrl(activity).contains("uid=" + DEVICE_ID + "&"));
		assertFalse(loadedUrl(activity).contains("androidId"));
		assertFalse(visible(activity, R.id.popupWrapper));
	}

	@Test
	public void secondTapDuringTheFadeDoesNotLogInAgain() {
		MainActivity activity = start();
		activity.findViewById(R.id.justPlayButton).performClick();
		activity.findViewById(R.id.messageHandlerRightButton).performClick();
		// idle() runs only the tasks due now, not the one-second settle. The popup's fade is still
		// running, so its button can be tapped a second time.
		shadowOf(activity.getMainLooper()).idle();
		Object game = shown(activity);
		activity.findViewById(R.id.messageHandlerRightButton).performClick();
		settle();
		// The same fragment instance means the second tap started no second login.
		assertSame(game, shown(activity));
		assertFalse(visible(activity, R.id.popupWrapper));
	}

	@Test
	public void useFacebookFromThePopupRunsFacebookLogin() {
		// The popup's left button runs the Facebook login with the account set before the start.
		com.facebook.Session.setAccount("fb7");
		MainActivity activity = start();
		activity.findViewById(R.id.justPlayButton).performClick();
		activity.findViewById(R.id.messageHandlerLeftButton).performClick();
		settle();
		assertTrue(loadedUrl(activity), loadedUrl(activity).contains("uid=fb7&"));
	}

	@Test
	public void offlineLoginButtonsOnlyToast() {
		MainActivity activity = start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		// With no active network Statics.isOnline is false, so both buttons only toast and open
		// nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int button : new int[] { R.id.authButton, R.id.justPlayButton }) {
			activity.findViewById(button).performClick();
			settle();
			assertEquals(text(R.string.offline), toast());
			assertFalse(visible(activity, R.id.popupWrapper));
			assertTrue(shown(activity) instanceof LoginFragment);
		}
	}

	@Test
	public void logoutClearsUserAndPushId() throws Exception {
		server.addUser("fb42", "Blue Line", 0, 0, 0, 0, 0);
		MainActivity activity = loginWithFacebook("fb42");
		waitFor(() -> server.getPushId("fb42") != null);
		open(activity, "internal://logout");
		assertEquals(text(R.string.logged_out_message), toast());
		assertNull(Statics.getUserId(app));
		// Logout clears the stored push id to "" and the user id to null, and asks the server to
		// forget the push id.
		assertEquals("", Statics.getRegistrationId(app));
		waitFor(() -> server.getPushId("fb42") == null);
		assertTrue(shown(activity) instanceof LoginFragment);
		// A fresh start after the session is dropped finds no user and stays on the login
		// fragment.
		com.facebook.Session.setActiveSession(null);
		assertTrue(shown(start()) instanceof LoginFragment);
	}
}
