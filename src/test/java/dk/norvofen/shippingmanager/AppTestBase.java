package dk.norvofen.shippingmanager;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.vending.billing.util.IabHelper;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import gameserver.GameServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app the README's way, with the game-server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Tests expect this id inside the game URL of a device-only login.
	 */
	static final String DEVICE_ID = "a1b2c3d4e5f60718";

	Application app;
	GameServer server;

	@Before
	public void setUpHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Session and IabHelper keep static state, which would otherwise carry over from one test
		// into the next.
		Session.setActiveSession(null);
		Session.setAccount(null);
		IabHelper.reset();
		// This is set before any activity starts, so the app reads this id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		// The server uses the app's own secret, so its tokens match getTokenRes.
		server = new GameServer(app.getString(R.string.tokenSecret));
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup() runs the activity through resume. settle() then runs the work it posted.
		settle();
		return activity;
	}

	/** Logs in through the login screen's Facebook button. */
	MainActivity loginWithFacebook(String accountId) {
		// The account is set before launch, so the button press logs in as this account.
		Session.setAccount(accountId);
		MainActivity activity = start();
		activity.findViewById(R.id.authButton).performClick();
		settle();
		return activity;
	}

	/** Runs the main looper, animations included. */
	static void settle() {
		// Advancing one second lets the 250 ms menu slide and other delayed posts finish.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits for work off the main thread (the network, push registration). */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// 500 tries at 20 ms or more each give about ten seconds before failing.
		for (int i = 0; i < 500; i++) {
			settle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper);
	}

	static WebView webView(MainActivity activity) {
		return (WebView) activity.findViewById(R.id.activityWebView);
	}

	static String loadedUrl(MainActivity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	/** The page asks for a URL, as a link or a script would. */
	static void open(MainActivity activity, String url) {
		WebView wv = webView(activity);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// Like a real WebView, the URL loads only when the client does not take it.
		if (!client.shouldOverrideUrlLoading(wv, url)) {
			wv.loadUrl(url);
		}
		settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Some other app handles the intent. */
	void handled(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "other.app";
		info.activityInfo.name = "OtherActivity";
		// With this entry, Statics.isIntentAvailable returns true for the intent.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	String text(int stringId) {
		return app.getString(stringId);
	}

	/** Shown and on the screen: a menu slid out of it is not. */
	static boolean visible(MainActivity activity, int id) {
		View v = activity.findViewById(id);
		// The rect check is false for a view translated off screen, such as a closed menu.
		return v != null && v.isShown() && v.getGlobalVisibleRect(new Rect());
	}
}
