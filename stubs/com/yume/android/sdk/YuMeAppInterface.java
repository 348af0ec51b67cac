/*
 * Stand-in for the YuMe SDK: what the SDK asks of the app and tells it.
 */
package com.yume.android.sdk;

import android.content.Context;

public interface YuMeAppInterface {

	Context getActivityContext();

	Context getApplicationContext();

	int getStatusBarAndTitleBarHeight();

	void YuMeSDK_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String msgInfo);
}
