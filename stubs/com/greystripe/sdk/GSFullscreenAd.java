/*
 * Stand-in for the Greystripe SDK: a full-screen ad. It is ready after a fetch; displaying it
 * uses it up, and the user dismisses it (on the main looper).
 */
package com.greystripe.sdk;

import android.content.Context;

public class GSFullscreenAd implements GSAd {

	private final GSAdFetcher fetcher;

	public GSFullscreenAd(Context context, String guid) {

		fetcher = new GSAdFetcher(this, guid);
	}

	public void addListener(GSAdListener listener) {

		fetcher.addListener(listener);
	}

	public void removeListener(GSAdListener listener) {

		fetcher.removeListener(listener);
	}

	public void fetch() {

		fetcher.fetch();
	}

	public boolean isAdReady() {

		return fetcher.ready;
	}

	public void display() {

		if (!fetcher.ready)
			return;
		fetcher.ready = false;
		// Shows no ad screen; dismissal follows.
		fetcher.post(() -> fetcher.tell(listener -> listener.onAdDismissal(this)));
	}
}
