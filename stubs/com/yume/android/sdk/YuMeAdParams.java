/*
 * Stand-in for the YuMe SDK: the settings the app initializes it with.
 */
package com.yume.android.sdk;

public class YuMeAdParams {

	public String adServerUrl;
	public String domainId;
	public float storageSize;
	public int adTimeout;
	public int videoTimeout;
}
