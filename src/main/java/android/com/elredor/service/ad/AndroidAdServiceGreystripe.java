/*
 * AdService for Greystripe. One full-screen wrapper is built up front and reused on every
 * createAdFullScreen call. Each banner request builds a new banner that shares the same guid.
 * releaseAd only ends the given ad.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.greystripe.sdk.GSSdkInfo;

public class AndroidAdServiceGreystripe implements AdService {

	protected static final String NETWORK_NAME = "greystripe";
	
	private String guid;

	private Activity activity;

	private AndroidGreystripeAdBanner adBanner;
	private AndroidGreystripeAdFullScreen adFullScreen;

	public AndroidAdServiceGreystripe(Activity _activity, String _guid) {
		activity = _activity;
		guid = _guid;

		adFullScreen = new AndroidGreystripeAdFullScreen(activity, guid);
		
		// Logs, at info level, the hashed device id that the SDK derives for this activity.
		Log.i(AndroidAdServiceGreystripe.class.getSimpleName(), "Greystripe DeviceId: " + GSSdkInfo.getHashedDeviceId(activity));
	}

	public AdBanner createAdBanner(ViewGroup parentViewGroup) {
		adBanner = new AndroidGreystripeAdBanner(parentViewGroup, activity, guid);

		return adBanner;
	}

	public AdFullScreen createAdFullScreen() {
		return adFullScreen;
	}

	public void releaseAd(Ad ad) {
		ad.end();
	}
}
