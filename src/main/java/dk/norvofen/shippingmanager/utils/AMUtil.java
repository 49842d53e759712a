package dk.norvofen.shippingmanager.utils;

import android.content.Context;
import android.provider.Settings;

public class AMUtil {

	/**
	 * The device's ANDROID_ID, which identifies a device-only player.
	 */
	public static String getUniqueDeviceId(Context context) {
		// This is null when the setting is unset.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
