/*
 * Stand-in for the YuMe SDK: its API, as the app calls it.
 */
package com.yume.android.sdk;

import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public interface YuMeAPIInterface {

	void YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException;

	void YuMeSDK_DeInit() throws YuMeException;

	String YuMeSDK_GetVersion() throws YuMeException;

	void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException;

	void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException;

	void YuMeSDK_SetParentView(FrameLayout layout, VideoView videoView, MediaController mediaController) throws YuMeException;

	void YuMeSDK_BackKeyPressed() throws YuMeException;
}
