/*
 * Keeps the app's few persistent values in one private SharedPreferences file, and holds small
 * helpers for the network, the package manager, the screen and the game server's token. Each
 * getter and setter opens the same file through prefs(), so values written in one place are seen
 * everywhere else. Writes use commit(), so a value is on disk before the setter returns. The
 * push-id pair works with removeRegistrationIdFromBackend: a caller clears the stored id and tells
 * the server to drop it.
 */
package dk.norvofen.shippingmanager.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.koushikdutta.ion.Ion;

import dk.norvofen.shippingmanager.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's stored state (user, push id, rating) and small device helpers, all static.
 */
public class Statics {

	/**
	 * Keys inside the preferences file; renaming one makes every value already stored under it
	 * unreadable.
	 */
	private static final String USER_ID = "userId";
	private static final String CAN_RATE = "canRate";
	private static final String LAUNCH_COUNT = "appLaunchCount";
	private static final String REGISTRATION_ID = "registrationId";

	/**
	 * All accessors share this one file name, so they must keep going through this method.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("dk.norvofen.shippingmanager", Context.MODE_PRIVATE);
	}

	public static String getUserId(Context context) {
		// Null means no user has logged in, or the user has logged out.
		return prefs(context).getString(USER_ID, null);
	}

	public static void setUserId(Context context, String userId) {
		// commit() writes synchronously, so a read straight after this call sees the new id.
		prefs(context).edit().putString(USER_ID, userId).commit();
	}

	/**
	 * The token that goes beside the user id to the game server: the hex MD5 of the user id and
	 * the app's secret.
	 */
	public static String getTokenRes(Context context, String userId) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// The secret from the resources is appended to the user id, and the string is turned
			// into bytes with the platform's default charset before hashing.
			byte[] digest = md5.digest((userId + context.getString(R.string.tokenSecret)).getBytes());
			// BigInteger(1, …) reads the 16 digest bytes as a positive number. %032x pads with
			// zeros to 32 hex digits, so a digest starting with a zero byte still gives a
			// 32-character token.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this exception is not expected in normal
			// use.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean canRate(Context context) {
		// Defaults to true, so the rating prompt may show until something stores false.
		return prefs(context).getBoolean(CAN_RATE, true);
	}

	public static void setCanRate(Context context, boolean canRate) {
		prefs(context).edit().putBoolean(CAN_RATE, canRate).commit();
	}

	public static int getAppLaunchCount(Context context) {
		// Zero until the launch counter is first saved.
		return prefs(context).getInt(LAUNCH_COUNT, 0);
	}

	public static void setAppLaunchCount(Context context, int count) {
		prefs(context).edit().putInt(LAUNCH_COUNT, count).commit();
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		// True when at least one activity can take the intent as a default action, so callers can
		// check this before starting one.
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	/**
	 * The stored push registration id, "" when there is none.
	 */
	public static String getRegistrationId(Context context) {
		// A caller can test for isEmpty() instead of null.
		return prefs(context).getString(REGISTRATION_ID, "");
	}

	public static void storeRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(REGISTRATION_ID, regId).commit();
	}

	/**
	 * Tells the game server to forget the push id; the reply is not awaited.
	 */
	public static void removeRegistrationIdFromBackend(Context context, String regId) {
		// The URL resource is a format string with one placeholder, filled with the push id.
		String url = String.format(context.getString(R.string.pushRemoveUrl), regId);
		Ion.with(context).load(url).asString();
	}

	public static int getScreenHeight(Context context) {
		// The height of the current display in pixels, taken from the resources' metrics.
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
