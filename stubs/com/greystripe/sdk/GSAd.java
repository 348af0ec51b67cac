/*
 * Stand-in for the Greystripe SDK: an ad (the full-screen ad or the banner view), as its
 * listeners see it.
 */
package com.greystripe.sdk;

public interface GSAd {
}
