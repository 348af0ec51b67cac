/*
 * Stand-in for the YuMe SDK: the ad slot.
 */
package com.yume.android.sdk;

public enum YuMeAdBlockType {
	YUME_ADBLOCKTYPE_PREROLL
}
