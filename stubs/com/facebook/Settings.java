/* Stand-in for the Facebook SDK's Settings (sign-in service); not the SDK. Keeps the logging behaviours. */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class Settings {
	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}
}
