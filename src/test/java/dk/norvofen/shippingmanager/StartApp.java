/*
 * Starts MainActivity under Robolectric with native graphics, so views really draw, and with the
 * local game server running. It prints a tree of the views on the first screen that are shown and
 * on screen, then saves the drawn window as a PNG. The server is stopped in finally even if
 * drawing or writing fails.
 */
package dk.norvofen.shippingmanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import gameserver.GameServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would, with Robolectric as the host, prints the visible views
 * of its first screen and writes a screenshot to target/start.png. Not a test; the README names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server gets the same secret as the app, so the tokens the app sends match what the
		// server expects.
		GameServer server = new GameServer(RuntimeEnvironment.getApplication().getString(R.string.tokenSecret));
		server.start();
		try {
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Running the looper for a second lets start-up work and animations finish before the
			// views are drawn.
			shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			View root = activity.getWindow().getDecorView();
			print(root, "");
			// The bitmap takes the decor view's laid-out size, so it covers the whole window.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so the target directory must already
			// exist there.
			FileOutputStream out = new FileOutputStream("target/start.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: target/start.png");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// Views that are hidden, or lie wholly off the screen like a slid-out menu, are skipped
		// together with their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Views with no id have a non-positive id and get no resource name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Only views with an id or text get a line; unnamed containers are passed through
		// silently.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level of the tree adds two spaces of indent.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
