/*
 * Runs each ad service on a launched app through init, show, refresh, end and release. After each
 * step it checks the native callbacks the engine received, read with received(), which idles the
 * main looper first and then forgets them. Each test gives its ads their own native ids so the
 * calls can be told apart. The last test checks that releasing zeroes the native pointer, sends
 * nothing and leaves the layout's child count unchanged.
 */
package android.com.elredor.service.ad;

import static android.com.elredor.service.ad.AdTestSupport.received;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.greystripe.sdk.GSMobileBannerAdView;
import com.yume.android.sdk.YuMeAPIInterfaceImpl;

import device.AppRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class AdServiceTest {

	private Activity activity;
	private ViewGroup layout;

	@Before
	public void setUp() throws Exception {

		// Starts every test from a launched app with the engine's record cleared, so only the
		// test's own calls are seen.
		activity = AdTestSupport.start();
		layout = AdTestSupport.layout(activity);
	}

	@Test
	public void adColonyShowsItsVideoOnceConfigured() {

		// The first show only reports a failed load; the second shows the video, reporting its
		// size as 0, 0.
		AdFullScreen ad = new AndroidAdServiceAdColony(activity, "app", "zone").createAdFullScreen();
		ad.init(7L);
		ad.showFullScreen();
		assertEquals(asList("nativeOnAdFailedToLoad[7, adcolony]"), received());

		ad.showFullScreen();
		assertEquals(asList("nativeOnNewAdReceived[7, adcolony, 0, 0]", "nativeOnAdWillShow[7, adcolony]",
				"nativeOnAdWillClose[7, adcolony]"), received());
	}

	@Test
	public void chartboostShowsTheCachedInterstitialUntilEnd() {

		AdService service = new AndroidAdServiceChartboost(activity, "app", "signature");
		AdFullScreen ad = service.createAdFullScreen();
		// The service returns the same full-screen ad each time it is asked.
		assertSame(ad, service.createAdFullScreen());
		ad.init(8L);
		// Drops the calls made by init, which this test doesn't check.
		received();

		ad.showFullScreen();
		assertEquals(asList("nativeOnAdWillShow[8, chartboost]", "nativeOnAdWillClose[8, chartboost]"), received());
		// A second show with no refresh in between reports a failed load.
		ad.showFullScreen();
		assertEquals(asList("nativeOnAdFailedToLoad[8, chartboost]"), received());

		// Ended while its interstitial shows: the close reaches no engine.
		ad.requestRefreshAd();
		// Drops the refresh's calls so that only the show before end is checked.
		received();
		ad.showFullScreen();
		ad.end();
		assertEquals(asList("nativeOnAdWillShow[8, chartboost]"), received());
	}

	@Test
	public void greystripeFullScreenShowsOnceFetched() {

		AdFullScreen ad = new AndroidAdServiceGreystripe(activity, "guid").createAdFullScreen();
		ad.init(9L);
		// A single show reports a failed load and then a received ad, both within the same idle of
		// the looper.
		ad.showFullScreen();
		assertEquals(asList("nativeOnAdFailedToLoad[9, greystripe]", "nativeOnNewAdReceived[9, greystripe, 0, 0]"),
				received());

		ad.showFullScreen();
		assertEquals(asList("nativeOnAdWillShow[9, greystripe]", "nativeOnAdWillClose[9, greystripe]"), received());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void greystripeBannerIsReceivedShownAndClicked() {

		AdBanner banner = new AndroidAdServiceGreystripe(activity, "guid").createAdBanner(layout);
		banner.init(10L);
		// Under the hdpi qualifier, init reports the banner as 480 by 75.
		assertEquals(asList("nativeOnNewAdReceived[10, greystripe, 480, 75]"), received());

		// The banner's view is expected at the old child count as index, and the count is checked
		// to grow by exactly one.
		int children = layout.getChildCount();
		banner.showBanner();
		View view = layout.getChildAt(children);
		assertTrue(view instanceof GSMobileBannerAdView);
		assertEquals(View.VISIBLE, view.getVisibility());
		// Hiding and showing only switch the view's visibility; it stays in the layout.
		banner.hideBanner();
		assertEquals(View.INVISIBLE, view.getVisibility());
		banner.showBanner();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(children + 1, layout.getChildCount());

		view.performClick();
		assertEquals(asList("nativeOnAdWillShow[10, greystripe]"), received());
		// A refresh after end sends nothing, so the next batch holds only the call for id 11.
		banner.end();
		banner.requestRefreshAd();

		// An empty guid makes the banner report a failed load at init.
		new AndroidAdServiceGreystripe(activity, "").createAdBanner(layout).init(11L);
		assertEquals(asList("nativeOnAdFailedToLoad[11, greystripe]"), received());
	}

	@Test
	public void yumePlaysThePreRollInItsActivity() {

		AdFullScreen ad = new AndroidAdServiceYume(activity, "domain", AdTestSupport.SERVER_URL).createAdFullScreen();
		ad.init(12L);
		YuMeSDKInterface sdk = YuMeSDKInterface.getYuMeSDKInterface();
		// The prefetched ad expires and is fetched again.
		ShadowLooper.idleMainLooper(YuMeAPIInterfaceImpl.AD_LIFETIME_MS, TimeUnit.MILLISECONDS);
		// Neither the prefetch nor the fetch after expiry sends anything to the engine.
		assertEquals(emptyList(), received());

		ad.showFullScreen();
		// The helper builds the player from the intent that showFullScreen started.
		AndroidYumeActivity player = AdTestSupport.startYumeActivity(activity);
		assertSame(player, AndroidYumeActivity.instance);
		assertEquals(asList("nativeOnAdWillShow[12, yume]", "nativeOnAdWillClose[12, yume]"), received());
		assertTrue(player.isFinishing());

		ad.showFullScreen();
		player = AdTestSupport.startYumeActivity(activity);
		// With no ad, the show reports a failed load but still starts the player, which the back
		// key then finishes.
		assertEquals(asList("nativeOnAdFailedToLoad[12, yume]"), received());
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());

		ad.end();
		// After end, a new SDK interface is returned instead of the old one.
		assertNotSame(sdk, YuMeSDKInterface.getYuMeSDKInterface());
	}

	@Test
	public void releaseEndsTheAdsAndRemovesTheBanners() {

		AdService[] services = { new AndroidAdServiceAdColony(activity, "app", "zone"),
				new AndroidAdServiceChartboost(activity, "app", "signature"),
				new AndroidAdServiceGreystripe(activity, "guid"),
				new AndroidAdServiceYume(activity, "domain", AdTestSupport.SERVER_URL) };
		int children = layout.getChildCount();
		for (AdService service : services) {
			// Cast to AbstractAd so the test can read nativeAd, which releaseAd sets to 0.
			AbstractAd ad = (AbstractAd)service.createAdFullScreen();
			ad.init(13L);
			service.releaseAd(ad);
			assertEquals(0, ad.nativeAd);
			AdBanner banner = service.createAdBanner(layout);
			banner.init(14L);
			// The banner is refreshed and shown before release, so the final child count proves
			// that release removed it.
			banner.requestRefreshAd();
			banner.showBanner();
			service.releaseAd(banner);
		}
		assertEquals(emptyList(), received());
		assertEquals(children, layout.getChildCount());
	}
}
