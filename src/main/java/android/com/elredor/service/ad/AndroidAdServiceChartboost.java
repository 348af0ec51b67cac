/*
 * AdService for Chartboost. It builds a single full-screen wrapper in its constructor and returns
 * that same instance on every createAdFullScreen call. Each createAdBanner call builds a new
 * banner and replaces the stored one.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AndroidAdServiceChartboost implements AdService {

	protected static final String NETWORK_NAME = "chartboost";
	
	private String appId;
	private String appSignature;
	
	private Activity activity;
	
	private AndroidChartboostAdBanner adBanner;
	private AndroidChartboostAdFullScreen adFullScreen;

	public AndroidAdServiceChartboost(Activity _activity, String _appId, String _appSignature) {
		activity = _activity;
		appId = _appId;
		appSignature = _appSignature;
		
		// Creating it here starts the Chartboost install that its constructor posts to the UI
		// thread, before any ad is requested.
		adFullScreen = new AndroidChartboostAdFullScreen(activity, appId, appSignature);
	}

	public AdBanner createAdBanner(ViewGroup parentViewGroup) {
		adBanner = new AndroidChartboostAdBanner(parentViewGroup, activity);

		return adBanner;
	}

	public AdFullScreen createAdFullScreen() {
		return adFullScreen;
	}

	public void releaseAd(Ad ad) {
		ad.end();
	}
}
