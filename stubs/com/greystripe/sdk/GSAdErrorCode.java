/*
 * Stand-in for the Greystripe SDK: why a fetch failed.
 */
package com.greystripe.sdk;

public enum GSAdErrorCode {
	INVALID_APPLICATION_IDENTIFIER
}
