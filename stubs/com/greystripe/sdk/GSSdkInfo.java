/*
 * Stand-in for the Greystripe SDK: the device id it reports, a hash of the device's ANDROID_ID.
 */
package com.greystripe.sdk;

import android.content.Context;
import android.provider.Settings;

public class GSSdkInfo {

	public static String getHashedDeviceId(Context context) {

		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return Integer.toHexString(String.valueOf(androidId).hashCode());
	}
}
