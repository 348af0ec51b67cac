/*
 * Chartboost banner with no behavior of its own: init and end defer to AbstractAdBanner, and
 * refresh does nothing.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AndroidChartboostAdBanner extends AbstractAdBanner {

	public AndroidChartboostAdBanner(ViewGroup parentViewGroup,
			Activity _activity) {
		super(parentViewGroup, _activity);
	}

	public void init(long _nativeAd) {
		super.init(_nativeAd);
	}

	public void end() {
		super.end();
	}

	public void requestRefreshAd() {

	}

}
