/* Stand-in for the Facebook SDK's LoggingBehavior (sign-in service); not the SDK. */
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
