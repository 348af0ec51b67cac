/*
 * Chartboost interstitial. The constructor installs the shared Chartboost instance on the UI
 * thread; init attaches the delegate and caches an interstitial; showFullScreen shows the cached
 * one or reports a failure. The delegate turns display, close and load-failure events into native
 * callbacks, each skipped while nativeAd is 0. Every SDK call goes through runOnUiThread, and end
 * posts the delegate removal, then calls the base end.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;

public class AndroidChartboostAdFullScreen extends AbstractAd implements
		AdFullScreen {

	private Activity activity;

	private ChartBoost chartboost;

	/**
	 * The delegate reads nativeAd at event time, so events arriving after end zeroes it are
	 * dropped.
	 */
	private ChartBoostDelegate delegate = new ChartBoostDelegate() {

		public boolean shouldRequestInterstitial() {
			return true;
		}

		public void didDismissInterstitial(View interstitialView) {

		}

		public void didCloseInterstitial(View interstitialView) {
			if (nativeAd != 0) {
				nativeOnAdWillClose(nativeAd, AndroidAdServiceChartboost.NETWORK_NAME);
			}
		}

		// Returning true always lets Chartboost display; the will-show callback fires here, while
		// display is being approved.
		public boolean shouldDisplayInterstitial(View interstitialView) {
			if (nativeAd != 0) {
				nativeOnAdWillShow(nativeAd, AndroidAdServiceChartboost.NETWORK_NAME);
			}

			return true;
		}

		public void didFailToLoadInterstitial() {
			if (nativeAd != 0) {
				nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceChartboost.NETWORK_NAME);
			}
		}

	};

	public AndroidChartboostAdFullScreen(Activity _activity,
			final String appId, final String appSignature) {
		super(_activity);

		activity = _activity;

		activity.runOnUiThread(new Runnable() {

			public void run() {
				chartboost = ChartBoost.getSharedChartBoost(activity);
				chartboost.setAppId(appId);
				chartboost.setAppSignature(appSignature);
				chartboost.install();
			}
		});
	}

	public void init(long _nativeAd) {
		super.init(_nativeAd);

		// Queued behind the constructor's install task on the same UI thread, so chartboost is
		// already set when this runs.
		activity.runOnUiThread(new Runnable() {

			public void run() {
				chartboost.setDelegate(delegate);
				chartboost.cacheInterstitial();
			}
		});
	}

	public void end() {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				chartboost.setDelegate(null);
			}
		});

		super.end();
	}

	public void showFullScreen() {

		activity.runOnUiThread(new Runnable() {

			public void run() {
				// A cache miss is reported as a load failure; it triggers no new cache request.
				if (chartboost.hasCachedInterstitial()) {
					chartboost.showInterstitial();
				} else {
					if (nativeAd != 0) {
						nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceChartboost.NETWORK_NAME);
					}
				}
			}
		});
	}

	/**
	 * Re-caches so that a later showFullScreen finds an interstitial ready.
	 */
	public void requestRefreshAd() {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				chartboost.cacheInterstitial();
			}
		});
	}

}
