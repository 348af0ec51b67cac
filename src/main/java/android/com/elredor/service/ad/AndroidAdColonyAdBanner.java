/*
 * AdColony banner that adds no behavior of its own: init and end defer to AbstractAdBanner, and
 * refresh requests are ignored.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AndroidAdColonyAdBanner extends AbstractAdBanner {

	public AndroidAdColonyAdBanner(ViewGroup parentViewGroup,
			Activity _activity) {
		super(parentViewGroup, _activity);
	}

	public void init(long _nativeAd) {
		super.init(_nativeAd);

	}

	public void end() {
		super.end();
	}

	/**
	 * No banner view is created or fetched here, so a refresh has nothing to act on.
	 */
	public void requestRefreshAd() {

	}

}
