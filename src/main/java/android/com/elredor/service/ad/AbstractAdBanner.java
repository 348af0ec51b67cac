package android.com.elredor.service.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The base of the banners: bannerAd is the network's view, if it has one; the first show adds it
 * to the parent layout, then shows and hides only change its visibility, on the UI thread. End
 * removes the view that was added.
 */
public abstract class AbstractAdBanner extends AbstractAd implements AdBanner {

	protected View bannerAd;
	protected float screenDensity;

	private ViewGroup parentViewGroup;
	private View addedView;
	private Activity activity;

	public AbstractAdBanner(ViewGroup _parentViewGroup, Activity _activity) {
		super(_activity);

		parentViewGroup = _parentViewGroup;
		activity = _activity;
		// Read once here; a later density change is not seen.
		screenDensity = activity.getResources().getDisplayMetrics().density;
	}

	public void showBanner() {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				if (bannerAd != null) {
					// A view with no parent was never added; adding it twice would throw, so
					// repeated shows only change visibility.
					if (bannerAd.getParent() == null) {
						parentViewGroup.addView(bannerAd);
						// Only the view this class added is remembered, so end removes nothing
						// else.
						addedView = bannerAd;
					}
					bannerAd.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void end() {
		super.end();

		activity.runOnUiThread(new Runnable() {

			public void run() {
				// Runs on the UI thread after nativeAd is already 0.
				if (addedView != null) {
					parentViewGroup.removeView(addedView);
					addedView = null;
				}
			}
		});
	}

	public void hideBanner() {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				if (bannerAd != null) {
					// INVISIBLE keeps the banner's space in the layout.
					bannerAd.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
