/*
 * Stand-in for the AdColony SDK: a video ad of the configured zone. Showing it plays the video:
 * the listener hears it start and then finish, from the main looper.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyVideoAd {

	public boolean isReady() {

		return AdColony.ready;
	}

	public void show(AdColonyVideoListener listener) {

		Handler handler = new Handler(Looper.getMainLooper());
		// No video plays here.
		handler.post(listener::onAdColonyVideoStarted);
		handler.post(listener::onAdColonyVideoFinished);
	}
}
