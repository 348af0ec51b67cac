/*
 * AdService for AdColony. The constructor configures the SDK on the UI thread with the app and
 * zone ids. Factory methods then build banner and full-screen wrappers bound to the same activity.
 * Each create call replaces the stored reference, and releaseAd only ends the given ad.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.jirbo.adcolony.AdColony;

public class AndroidAdServiceAdColony implements AdService {

	protected static final String NETWORK_NAME = "adcolony";
	
	private Activity activity;
	private AndroidAdColonyAdBanner adBanner;
	private AndroidAdColonyAdFullScreen adFullScreen;

	public AndroidAdServiceAdColony(Activity _activity, final String _appId, final String _zoneId) {

		activity = _activity;

		activity.runOnUiThread(new Runnable() {
			public void run() {
				// runOnUiThread runs this at once when already on the UI thread, otherwise it
				// queues it; ads created before it runs share that queue.
				AdColony.configure(activity, "1.0", _appId, _zoneId);
			}
		});
	}

	public AdBanner createAdBanner(ViewGroup parentViewGroup) {
		adBanner = new AndroidAdColonyAdBanner(parentViewGroup, activity);

		return adBanner;
	}

	public AdFullScreen createAdFullScreen() {
		adFullScreen = new AndroidAdColonyAdFullScreen(activity);

		return adFullScreen;
	}

	public void releaseAd(Ad ad) {
		ad.end();
	}
}
