/* Stand-in for Google Play services' GoogleCloudMessaging (push service); not the library. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** Blocking: returns a new registration id for this app instance. */
	public String register(String... senderIds) throws IOException {
		// Only an empty list fails here, and the ids themselves are never checked.
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		return "reg-" + UUID.randomUUID().toString().replace("-", "");
	}
}
