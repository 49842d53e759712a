/*
 * Wraps FlurryAgent in static calls so analytics session start and end, and named events with
 * string parameters, go through one class.
 */
package dk.norvofen.shippingmanager;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryHandler {

	public static void onStartSession(MainActivity ma) {
		FlurryAgent.onStartSession(ma);
	}

	public static void onEndSession(MainActivity ma) {
		FlurryAgent.onEndSession(ma);
	}

	public static void logEvent(String event, Map<String, String> values) {
		FlurryAgent.logEvent(event, values);
	}

}
