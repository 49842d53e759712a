package dk.norvofen.shippingmanager;

import android.app.Application;

import com.flurry.android.FlurryAgent;

/**
 * Runs once per process before any activity, so Flurry is set up before sessions start.
 */
public class ApplicationController extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// set your key here
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogLevel(2);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
	}
}
