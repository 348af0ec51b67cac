/*
 * Stand-in for the YuMe SDK: InitAd prefetches a pre-roll (ready once the main looper has run the
 * fetch) that expires AD_LIFETIME_MS later (ADEXPIRED). ShowAd plays the ready ad in the parent
 * view the app set (ADPLAYING, then ADCOMPLETED from the main looper), reports ADNOTREADY without
 * one, and throws without a parent view. The stand-in's pre-roll cannot be skipped. No network.
 */
package com.yume.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class YuMeAPIInterfaceImpl implements YuMeAPIInterface {

	public static final long AD_LIFETIME_MS = 30 * 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private YuMeAppInterface appInterface;
	private FrameLayout parentView;
	private boolean adReady;
	private final Runnable expiry = () -> {
		adReady = false;
		event(YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL, YuMeAdEvent.YUME_ADEVENT_ADEXPIRED);
	};

	private void event(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent) {

		if (appInterface != null)
			appInterface.YuMeSDK_EventListener(adBlockType, adEvent, null);
	}

	public void YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException {

		// adParams is ignored; the SDK configures its server and timeouts from it.
		this.appInterface = appInterface;
	}

	public void YuMeSDK_DeInit() throws YuMeException {

		handler.removeCallbacksAndMessages(null);
		appInterface = null;
		adReady = false;
	}

	public String YuMeSDK_GetVersion() throws YuMeException {

		// Fixed text where the SDK returns its version.
		return "stand-in";
	}

	public void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException {

		handler.post(() -> {
			adReady = true;
			handler.removeCallbacks(expiry);
			handler.postDelayed(expiry, AD_LIFETIME_MS);
		});
	}

	public void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException {

		if (!adReady) {
			event(adBlockType, YuMeAdEvent.YUME_ADEVENT_ADNOTREADY);
			return;
		}
		if (parentView == null)
			throw new YuMeException("no parent view to play the ad in");
		adReady = false;
		handler.removeCallbacks(expiry);
		event(adBlockType, YuMeAdEvent.YUME_ADEVENT_ADPLAYING);
		handler.post(() -> event(adBlockType, YuMeAdEvent.YUME_ADEVENT_ADCOMPLETED));
	}

	public void YuMeSDK_SetParentView(FrameLayout layout, VideoView videoView, MediaController mediaController) throws YuMeException {

		parentView = layout;
	}

	public void YuMeSDK_BackKeyPressed() throws YuMeException {
	}
}
