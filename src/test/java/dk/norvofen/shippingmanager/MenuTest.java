/*
 * Checks the two sliding menus on the game screen. The left menu opens from its button or from a
 * swipe that starts on the screen's left edge. The right menu shows figures that the game server
 * keeps for the logged-in company. Opening happens through clicks and touch events sent to the
 * activity. Visibility is judged with AppTestBase.visible, so a menu that has slid off the screen
 * counts as hidden.
 */
package dk.norvofen.shippingmanager;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends AppTestBase {

	@Test
	public void leftMenuOpensByButtonAndEntryLoadsPage() {
		MainActivity activity = loginWithFacebook("fb42");
		activity.findViewById(R.id.leftMenuButton).performClick();
		settle();
		assertTrue(visible(activity, R.id.leftMenuVesselsButton));
		// A menu entry loads its page through an Ajax call in the WebView and closes the menu.
		activity.findViewById(R.id.leftMenuVesselsButton).performClick();
		settle();
		assertEquals("javascript:(function() { Ajax('vessels.php','mainContent',1,1); })()", loadedUrl(activity));
		assertFalse(visible(activity, R.id.leftMenuVesselsButton));
	}

	@Test
	public void edgeSwipeOpensLeftMenuOnlyWhileEnabled() {
		MainActivity activity = loginWithFacebook("fb42");
		// Taking the menu off with disableLhMenu must also stop the edge swipe from opening it.
		open(activity, "internal://disableLhMenu");
		swipeFromLeftEdge(activity);
		assertFalse(visible(activity, R.id.leftMenuOverviewButton));

		open(activity, "internal://enableLhMenu");
		swipeFromLeftEdge(activity);
		assertTrue(visible(activity, R.id.leftMenuOverviewButton));
	}

	private static void swipeFromLeftEdge(MainActivity activity) {
		long now = SystemClock.uptimeMillis();
		// The touch starts 2 pixels from the left edge, inside the edge strip, and moves to x=120.
		// That is 118 pixels inwards, which the test expects to exceed the touch slop, so the menu
		// opens on the move event.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 120, 200, 0));
		settle();
	}

	@Test
	public void rightMenuShowsCompanyFigures() throws Exception {
		// The figures are account, share value, fleet, bunker fuel and bonus points, as the
		// asserts below read them back.
		server.addUser("fb42", "Blue Line", 1234567, 12.5, 7, 1234, 98765);
		MainActivity activity = loginWithFacebook("fb42");
		activity.findViewById(R.id.rightMenuButton).performClick();
		// The figures come over the network, so the test polls until the menu's content is
		// visible.
		waitFor(() -> visible(activity, R.id.rightMenuWrapper));
		assertFalse(visible(activity, R.id.rightMenuProgressBar));
		assertEquals("Blue Line", textOf(activity, R.id.rightMenuCompanyName));
		// Number formatting, traced: account 1234567 becomes "$ 1,234,567", share 12.5 becomes "$
		// 12.5", fuel 1234 becomes "1,234 KG", and bonus points stay ungrouped as "98765".
		assertEquals("$ 1,234,567", textOf(activity, R.id.rightMenuCompanyAccountValue));
		assertEquals("$ 12.5", textOf(activity, R.id.rightMenuCompanyShareValue));
		assertEquals("7", textOf(activity, R.id.rightMenuFleetValue));
		assertEquals("1,234 KG", textOf(activity, R.id.rightMenuBunkerFuelValue));
		assertEquals("98765", textOf(activity, R.id.rightMenuBonusPointsValue));

		// A second click on the same button closes the menu.
		activity.findViewById(R.id.rightMenuButton).performClick();
		settle();
		assertFalse(visible(activity, R.id.rightMenuCompanyName));
	}

	@Test
	public void rightMenuErrorReplyLeavesSpinner() throws Exception {
		// "unknown" was never added to the server, so the reply is an error and the figures are
		// not filled in.
		MainActivity activity = loginWithFacebook("unknown");
		activity.findViewById(R.id.rightMenuButton).performClick();
		settle();
		assertTrue(visible(activity, R.id.rightMenuProgressBar));
		// The wait gives the reply time to arrive; the spinner must still be showing afterwards.
		Thread.sleep(500);
		settle();
		assertTrue(visible(activity, R.id.rightMenuProgressBar));
		assertEquals("", textOf(activity, R.id.rightMenuCompanyAccountValue));
	}

	private static String textOf(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
