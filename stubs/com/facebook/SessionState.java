/* Stand-in for the Facebook SDK's SessionState (sign-in service); not the SDK. */
package com.facebook;

public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
