/*
 * Banner ad whose init and end only delegate to the base class, and whose refresh requests do
 * nothing.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AndroidYumeAdBanner extends AbstractAdBanner {

	public AndroidYumeAdBanner(final ViewGroup parentView,
			final Activity activity) {
		super(parentView, activity);
	}

	@Override
	public void requestRefreshAd() {
	}

	@Override
	public void init(final long _nativeAd) {
		super.init(_nativeAd);
	}

	@Override
	public void end() {
		super.end();
	}
}
