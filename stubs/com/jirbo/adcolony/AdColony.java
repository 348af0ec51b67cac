/*
 * Stand-in for the AdColony SDK: configure downloads the zone's video ads, which are ready once
 * the main looper has run the download. No network.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

	static boolean ready;

	public static void configure(Activity activity, String appVersion, String appId, String zoneId) {

		ready = false;
		new Handler(Looper.getMainLooper()).post(() -> ready = appId != null && zoneId != null);
	}
}
