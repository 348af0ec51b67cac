/*
 * Stand-in for the Greystripe SDK: what the full-screen ad and the banner view share, their
 * listeners and the fetch. A fetch completes on the main looper: it gets an ad for any application
 * id and fails without one. No network.
 */
package com.greystripe.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

final class GSAdFetcher {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<GSAdListener> listeners = new ArrayList<GSAdListener>();
	private final GSAd ad;
	private final String guid;
	boolean ready;

	GSAdFetcher(GSAd ad, String guid) {

		this.ad = ad;
		this.guid = guid;
	}

	void addListener(GSAdListener listener) {

		listeners.add(listener);
	}

	void removeListener(GSAdListener listener) {

		listeners.remove(listener);
	}

	void fetch() {

		handler.post(() -> {
			ready = guid != null && guid.length() > 0;
			tell(listener -> {
				if (ready)
					listener.onFetchedAd(ad);
				else
					listener.onFailedToFetchAd(ad, GSAdErrorCode.INVALID_APPLICATION_IDENTIFIER);
			});
		});
	}

	/** Tells the listeners there are at the time. */
	void tell(Consumer<GSAdListener> event) {

		for (GSAdListener listener : new ArrayList<GSAdListener>(listeners))
			event.accept(listener);
	}

	void post(Runnable runnable) {

		handler.post(runnable);
	}
}
