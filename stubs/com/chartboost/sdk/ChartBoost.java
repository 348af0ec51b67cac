/*
 * Stand-in for the Chartboost SDK: the shared instance, installed with an app id and signature.
 * cacheInterstitial loads one interstitial (on the main looper; it fails when the SDK is not
 * installed); showInterstitial shows the cached one and the user closes it. The delegate hears
 * each step. No network.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ChartBoost {

	private static ChartBoost sharedChartBoost;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private String appId;
	private String appSignature;
	private boolean installed;
	private boolean cached;
	private ChartBoostDelegate delegate;

	public static ChartBoost getSharedChartBoost(Context context) {

		if (sharedChartBoost == null)
			sharedChartBoost = new ChartBoost();
		sharedChartBoost.context = context;
		return sharedChartBoost;
	}

	public void setAppId(String appId) {

		this.appId = appId;
	}

	public void setAppSignature(String appSignature) {

		this.appSignature = appSignature;
	}

	public void install() {

		installed = appId != null && appSignature != null;
	}

	public void setDelegate(ChartBoostDelegate delegate) {

		this.delegate = delegate;
	}

	public void cacheInterstitial() {

		if (delegate != null && !delegate.shouldRequestInterstitial())
			return;
		handler.post(() -> {
			cached = installed;
			if (!installed && delegate != null)
				delegate.didFailToLoadInterstitial();
		});
	}

	public boolean hasCachedInterstitial() {

		return cached;
	}

	public void showInterstitial() {

		View interstitialView = new View(context);
		if (!cached || (delegate != null && !delegate.shouldDisplayInterstitial(interstitialView)))
			return;
		cached = false;
		handler.post(() -> {
			if (delegate != null) {
				delegate.didCloseInterstitial(interstitialView);
				delegate.didDismissInterstitial(interstitialView);
			}
		});
	}
}
