package android.com.elredor.service.ad;

import android.app.Activity;

/**
 * The base of the ads: nativeAd is the engine's ad pointer, set by init and back to 0 by end, so
 * SDK events after end reach no engine. The natives tell the engine about the ad.
 */
public abstract class AbstractAd implements Ad {

	/**
	 * 0 means no engine ad is attached: it stays 0 before init and returns to 0 at end.
	 */
	protected long nativeAd = 0;

	public AbstractAd(Activity _activity) {
	}

	public void init(long _nativeAd) {
		// Stored as given, with no check for 0.
		nativeAd = _nativeAd;
	}

	public void end() {
		nativeAd = 0;
	}

	protected native void nativeOnAdWillShow(long _nativeAd, String networkName);

	protected native void nativeOnAdWillClose(long _nativeAd, String networkName);

	protected native void nativeOnAdFailedToLoad(long _nativeAd, String networkName);

	protected native void nativeOnNewAdReceived(long _nativeAd, String networkName, int width,
			int height);
}
