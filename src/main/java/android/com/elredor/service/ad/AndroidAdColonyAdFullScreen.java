/*
 * Full-screen AdColony video ad. init creates the video ad object, and showFullScreen plays it on
 * the UI thread if it is ready. A ready ad is reported to the native side as a new ad of size 0x0
 * at show time; a missing or unready one is reported as a load failure. The AdColony listener
 * callbacks forward video start and finish as will-show and will-close.
 */
package android.com.elredor.service.ad;

import android.app.Activity;

import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;

public class AndroidAdColonyAdFullScreen extends AbstractAd implements
		AdFullScreen, AdColonyVideoListener {

	private Activity activity;

	private AdColonyVideoAd ad;

	public AndroidAdColonyAdFullScreen(Activity _activity) {
		super(_activity);

		activity = _activity;
	}

	public void init(long _nativeAd) {
		super.init(_nativeAd);
		ad = new AdColonyVideoAd();
	}

	public void end() {

		super.end();
	}

	public void showFullScreen() {

		activity.runOnUiThread(new Runnable() {

			public void run() {
				if (ad != null && ad.isReady()) {
					ad.show(AndroidAdColonyAdFullScreen.this);
					// The new-ad callback is sent only after show has been asked for, since no
					// separate load callback is used.
					nativeOnNewAdReceived(nativeAd, AndroidAdServiceAdColony.NETWORK_NAME, 0, 0);
				} else {
					nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceAdColony.NETWORK_NAME);
				}
			}
		});
	}

	public void requestRefreshAd() {

	}

	public void onAdColonyVideoFinished() {
		// A zero nativeAd means no native counterpart is attached, so the event is dropped.
		if (nativeAd != 0) {
			nativeOnAdWillClose(nativeAd, AndroidAdServiceAdColony.NETWORK_NAME);
		}
	}
	
	public  void onAdColonyVideoStarted() { 
		if (nativeAd != 0) {
			nativeOnAdWillShow(nativeAd, AndroidAdServiceAdColony.NETWORK_NAME); 
		}
	}

}
