/*
 * Initializes Flurry analytics once, when the application process starts, turning on verbose agent
 * logging before the agent is initialized.
 */
package dk.norvofen.shippingmanager;

import android.app.Application;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class ApplicationController extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// set your key here
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
	}
}
