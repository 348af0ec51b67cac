/*
 * Stand-in for the Chartboost SDK: what the SDK asks and tells the app about its interstitials.
 */
package com.chartboost.sdk;

import android.view.View;

public interface ChartBoostDelegate {

	boolean shouldRequestInterstitial();

	boolean shouldDisplayInterstitial(View interstitialView);

	void didFailToLoadInterstitial();

	void didCloseInterstitial(View interstitialView);

	void didDismissInterstitial(View interstitialView);
}
