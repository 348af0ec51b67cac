/*
 * Stand-in for the YuMe SDK: what the SDK tells the app about its ad.
 */
package com.yume.android.sdk;

public enum YuMeAdEvent {
	YUME_ADEVENT_ADNOTREADY, YUME_ADEVENT_ADPLAYING, YUME_ADEVENT_ADABSENT, YUME_ADEVENT_ADCOMPLETED,
	YUME_ADEVENT_ADERROR, YUME_ADEVENT_ADEXPIRED
}
