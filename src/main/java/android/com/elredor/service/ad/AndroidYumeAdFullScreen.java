/*
 * Wraps the shared YuMe SDK singleton as a full-screen ad. init sets up the SDK and prefetches a
 * pre-roll ad, and showFullScreen launches AndroidYumeActivity to play it. SDK events arriving
 * through YuMeSDK_EventListener are forwarded to native callbacks keyed by nativeAd. Each SDK call
 * made here is posted to the UI thread with runOnUiThread. init must run before end or
 * requestRefreshAd, since those use yumeSDKInterface, which only init assigns.
 */
package android.com.elredor.service.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAppInterface;

public class AndroidYumeAdFullScreen extends AbstractAd implements AdFullScreen, YuMeAppInterface {

	private Activity activity;
	private String domain;
	private String serverUrl;
	private YuMeSDKInterface yumeSDKInterface;
	
	public AndroidYumeAdFullScreen(final Activity activity, final String domain, final String serverUrl) {
		super(activity);
		this.activity = activity;
		this.domain = domain;
		this.serverUrl = serverUrl;
	}
	
	@Override
	public void init(final long _nativeAd) {
		super.init(_nativeAd);
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				yumeSDKInterface = YuMeSDKInterface.getYuMeSDKInterface();
				// A failed init is reported as a load failure, yet the prefetch below is still
				// attempted; a nativeAd of 0 means there is no native listener, so the callback is
				// skipped.
				if (!yumeSDKInterface.initYuMeSDK(AndroidYumeAdFullScreen.this, serverUrl, domain) && nativeAd != 0)
					nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceYume.NETWORK_NAME);
				yumeSDKInterface.prefetchAd();
			}
		});
	}
		
	@Override
	public void end() 
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Deinit clears the SDK handle and cleanUp drops the shared singleton, so a later
				// init builds a fresh interface and SDK instance.
				yumeSDKInterface.deInitYuMeSDK();
				yumeSDKInterface.cleanUp();
			}
		});
		super.end();
	}

	@Override
	public void showFullScreen() 
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Start a new AndroidYumeActivity. If there is already an
				// instance of AndroidYumeActivity, close it first.
				if(AndroidYumeActivity.instance != null)
					AndroidYumeActivity.instance.finish(); 
				final Intent intent = new Intent(activity, AndroidYumeActivity.class);            	
				activity.startActivity(intent);
			}
		});
	}
	
	@Override
	public void requestRefreshAd() 
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				yumeSDKInterface.prefetchAd();
			}
		});
	}

	@Override
	public Context getActivityContext() 
	{
		return this.activity;
	}

	@Override
	public Context getApplicationContext() 
	{
		return this.activity;
	}

	@Override
	public int getStatusBarAndTitleBarHeight() 
	{
		return 0;
	}

	@Override
	public void YuMeSDK_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String msgInfo) 
	{
		// Not-ready, absent and error events all map to a load failure; completion closes the ad
		// activity before the close is reported.
		switch (adEvent) {
			case YUME_ADEVENT_ADNOTREADY:
				if (nativeAd != 0)
					nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceYume.NETWORK_NAME);
				break;

			case YUME_ADEVENT_ADPLAYING:
				if (nativeAd != 0)
					nativeOnAdWillShow(nativeAd, AndroidAdServiceYume.NETWORK_NAME);
				break;

			case YUME_ADEVENT_ADABSENT:
				if (nativeAd != 0)
					nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceYume.NETWORK_NAME);
				break;

			case YUME_ADEVENT_ADCOMPLETED:
				if (AndroidYumeActivity.instance != null)
					AndroidYumeActivity.instance.finish();

				if (nativeAd != 0)
					nativeOnAdWillClose(nativeAd, AndroidAdServiceYume.NETWORK_NAME);
				break;

			case YUME_ADEVENT_ADERROR:
				if (nativeAd != 0)
					nativeOnAdFailedToLoad(nativeAd, AndroidAdServiceYume.NETWORK_NAME);
				break;
				
			// An expired prefetched ad is replaced by prefetching again.
			case YUME_ADEVENT_ADEXPIRED:
				this.requestRefreshAd();
				break;

			default:
				break;
		}
	}
}
