/*
 * Debug-logging helpers. The one-argument forms tag each line with the calling class's name, while
 * the forms that take a boolean use the fixed tag "Application" and ignore the flag's value.
 */
package dk.norvofen.shippingmanager.utils;

import android.util.Log;

public class L {
	public static void og(String msg) {
		StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
		// Index 0 of the fresh stack trace is og itself, so index 1 is the method that called it.
		String callerClass = stackTraceElements[1].getClassName();
		if (msg != null) {
			Log.d(callerClass, msg);
		} else {
			Log.d(callerClass, "Null object sent to L.og!");
		}
	}

	public static void og(int msg) {
		StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
		String callerClass = stackTraceElements[1].getClassName();
		Log.d(callerClass, msg+"");
	}

	public static void og(String msg, boolean standard) {
		if (msg != null) {
			Log.d("Application", msg);
		} else {
			Log.d("Application","Null object sent to Log.d!");
		}
	}

	public static void og(int msg, boolean standard) {
		Log.d("Application", msg+"");
	}
}
