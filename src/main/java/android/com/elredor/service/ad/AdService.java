package android.com.elredor.service.ad;

import android.view.ViewGroup;

/**
 * An ad network's service, as the engine creates it; it hands out the network's ads and ends them.
 */
public interface AdService {

	/**
	 * The banner is added to parentViewGroup.
	 */
	public AdBanner createAdBanner(ViewGroup parentViewGroup);

	public AdFullScreen createAdFullScreen();

	/**
	 * Ends the given ad.
	 */
	public void releaseAd(Ad ad);
}
