/*
 * Greystripe banner. init builds the banner view on the UI thread, hides it, registers this object
 * as listener and asks for an ad. Listener callbacks relay fetch success, failure, clickthrough
 * and dismissal to the native side only while nativeAd is nonzero. end posts listener removal and
 * clears the view, then calls the base end. A fetched ad is reported at 320x50 scaled by screen
 * density.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSMobileBannerAdView;

public class AndroidGreystripeAdBanner extends AbstractAdBanner implements
		GSAdListener {

	private String guid;

	private Activity activity;

	public AndroidGreystripeAdBanner(ViewGroup parentViewGroup,
			Activity _activity, String applicationID) {
		super(parentViewGroup, _activity);

		activity = _activity;
		guid = applicationID;
	}

	public void init(long _nativeAd) {
		super.init(_nativeAd);

		activity.runOnUiThread(new Runnable() {

			public void run() {
				// bannerAd is set only inside this posted task; refresh and end do nothing without it.
				bannerAd = new GSMobileBannerAdView(activity, guid);
				// Starts invisible; nothing in this class makes it visible.
				bannerAd.setVisibility(View.INVISIBLE);

				((GSMobileBannerAdView) bannerAd)
						.addListener(AndroidGreystripeAdBanner.this);
				((GSMobileBannerAdView) bannerAd).refresh();
			}
		});
	}

	public void end() {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// The null check covers end running before init's task has run, or end being
				// called twice.
				if (bannerAd != null) {
					((GSMobileBannerAdView) bannerAd)
							.removeListener(AndroidGreystripeAdBanner.this);

					bannerAd = null;
				}
			}
		});

		super.end();
	}

	public void requestRefreshAd() {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// Skipped before init's task has run and after end has cleared the view.
				if (bannerAd != null) {
					((GSMobileBannerAdView) bannerAd).refresh();
				}
			}
		});
	}

	/**
	 * A banner clickthrough is reported to the native side as will-show.
	 */
	public void onAdClickthrough(GSAd ad) {
		if (nativeAd != 0) {
			nativeOnAdWillShow(nativeAd, AndroidAdServiceGreystripe.NETWORK_NAME);
		}
	}

	public void onAdDismissal(GSAd ad) {
		if (nativeAd != 0) {
			nativeOnAdWillClose(nativeAd, AndroidAdServiceGreystripe.NETWORK_NAME);
		}
	}

	public void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode) {
		Log.i(AndroidGreystripeAdBanner.class.getSimpleName(),
				"Greystripe banner failed to load");
		// Failure is logged always, but reported to the native side only while nativeAd is
		// nonzero.
		if (nativeAd != 0) {
			nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceGreystripe.NETWORK_NAME);
		}
	}

	public void onFetchedAd(GSAd ad) {
		Log.i(AndroidGreystripeAdBanner.class.getSimpleName(),
				"Greystripe banner loaded");
		if (nativeAd != 0) {
			// Converts the 320x50 banner size from density-independent units to pixels; at density
			// 2.0 this gives 640x100, and at 1.5 it gives 480x75, with the int cast dropping any
			// fraction.
			int width = (int)(320.0f * screenDensity);
			int height = (int)(50.0f * screenDensity);
			
			nativeOnNewAdReceived(nativeAd, AndroidAdServiceGreystripe.NETWORK_NAME, width,
					height);
		}
	}

}
