/*
 * Stand-in for the Greystripe SDK: the banner, a plain view. refresh fetches its ad; a click on
 * it is the ad's clickthrough.
 */
package com.greystripe.sdk;

import android.content.Context;
import android.view.View;

public class GSMobileBannerAdView extends View implements GSAd {

	private final GSAdFetcher fetcher;

	public GSMobileBannerAdView(Context context, String guid) {

		super(context);
		fetcher = new GSAdFetcher(this, guid);
	}

	public void addListener(GSAdListener listener) {

		fetcher.addListener(listener);
	}

	public void removeListener(GSAdListener listener) {

		fetcher.removeListener(listener);
	}

	public void refresh() {

		fetcher.fetch();
	}

	@Override
	public boolean performClick() {

		fetcher.tell(listener -> listener.onAdClickthrough(this));
		return super.performClick();
	}
}
