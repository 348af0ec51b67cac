/*
 * Greystripe interstitial. init creates the fullscreen ad on the UI thread, registers this object
 * as listener and fetches. showFullScreen displays the ad only if it is ready, and otherwise
 * reports a load failure. Fetch results and dismissal come back through listener callbacks and go
 * to the native side, each skipped when nativeAd is 0. requestRefreshAd fetches again. end posts
 * listener removal and drops the ad, then calls the base end.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.util.Log;

import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;

public class AndroidGreystripeAdFullScreen extends AbstractAd implements
		AdFullScreen, GSAdListener {

	private GSFullscreenAd myFullscreenAd;

	private String guid;

	private Activity activity;

	public AndroidGreystripeAdFullScreen(Activity _activity,
			String applicationID) {
		super(_activity);

		activity = _activity;
		guid = applicationID;
	}

	public void init(long _nativeAd) {
		super.init(_nativeAd);

		activity.runOnUiThread(new Runnable() {

			public void run() {
				myFullscreenAd = new GSFullscreenAd(activity, guid);
				myFullscreenAd.addListener(AndroidGreystripeAdFullScreen.this);

				myFullscreenAd.fetch();
			}
		});
	}

	public void end() {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				if (myFullscreenAd != null) {
					myFullscreenAd
							.removeListener(AndroidGreystripeAdFullScreen.this);

					myFullscreenAd = null;
				}
			}
		});

		super.end();
	}

	public void showFullScreen() {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// The ad is null until init's posted task runs and again after end; either case,
				// or an unfetched ad, reports a failure instead of showing.
				if (myFullscreenAd != null && myFullscreenAd.isAdReady()) {
					myFullscreenAd.display();

					if (nativeAd != 0) {
						// Will-show is sent right after display is called, not from a listener
						// callback.
						nativeOnAdWillShow(nativeAd, AndroidAdServiceGreystripe.NETWORK_NAME);
					}
				} else {
					if (nativeAd != 0) {
						nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceGreystripe.NETWORK_NAME);
					}
				}
			}
		});
	}

	public void requestRefreshAd() {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// Skipped before init's task has run and after end, so a refresh never recreates
				// the ad.
				if (myFullscreenAd != null) {
					myFullscreenAd.fetch();
				}
			}
		});
	}

	/**
	 * A clickthrough is not forwarded for the interstitial.
	 */
	public void onAdClickthrough(GSAd ad) {
		
	}

	public void onAdDismissal(GSAd ad) {
		if (nativeAd != 0) {
			nativeOnAdWillClose(nativeAd, AndroidAdServiceGreystripe.NETWORK_NAME);
		}
	}

	public void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode) {
		Log.i(AndroidGreystripeAdFullScreen.class.getSimpleName(),
				"Greystripe interstitial failed to load");
		if (nativeAd != 0) {
			nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceGreystripe.NETWORK_NAME);
		}
	}

	public void onFetchedAd(GSAd ad) {
		Log.i(AndroidGreystripeAdFullScreen.class.getSimpleName(),
				"Greystripe interstitial loaded");
		if (nativeAd != 0) {
			// Passes a 0x0 size for the full-screen ad, as the AdColony full-screen does.
			nativeOnNewAdReceived(nativeAd, AndroidAdServiceGreystripe.NETWORK_NAME, 0, 0);
		}
	}

}
