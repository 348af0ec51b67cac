/*
 * AdService for YuMe. It keeps the domain and server URL and builds one full-screen wrapper from
 * them at construction, returning that instance on every request. Banners are built fresh on each
 * call and get only the parent view and the activity.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AndroidAdServiceYume implements AdService {

	protected static final String NETWORK_NAME = "yume";
	
	private String domain;
	private String serverUrl;
	
	private Activity activity;
	
	private AndroidYumeAdBanner adBanner;
	private AndroidYumeAdFullScreen adFullScreen;

	public AndroidAdServiceYume(Activity _activity, String _domain, String _serverUrl) {
		activity = _activity;
		domain = _domain;
		serverUrl = _serverUrl;
		
		adFullScreen = new AndroidYumeAdFullScreen(activity, domain, serverUrl);
	}

	public AdBanner createAdBanner(ViewGroup parentViewGroup) {
		adBanner = new AndroidYumeAdBanner(parentViewGroup, activity);

		return adBanner;
	}

	public AdFullScreen createAdFullScreen() {
		return adFullScreen;
	}

	public void releaseAd(Ad ad) {
		ad.end();
	}
}
