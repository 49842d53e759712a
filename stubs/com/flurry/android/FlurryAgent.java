/* Stand-in for Flurry's FlurryAgent (analytics service); not the SDK. It logs what it is told. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Only logs calls, once logging is enabled; unlike the real agent, it sends nothing to Flurry's
 * servers.
 */
public class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled;
	private static int logLevel = Log.WARN;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void init(Context context, String apiKey) {
		log("init " + context.getPackageName());
	}

	public static void onStartSession(Context context) {
		log("session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		log("session ended: " + context.getClass().getSimpleName());
	}

	public static void logEvent(String event, Map<String, String> values) {
		log("event " + event + " " + values);
	}

	private static void log(String message) {
		if (logEnabled) {
			Log.println(Math.max(logLevel, Log.VERBOSE), TAG, message);
		}
	}
}
