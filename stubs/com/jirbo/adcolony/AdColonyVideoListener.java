/*
 * Stand-in for the AdColony SDK: what a shown video ad tells its listener.
 */
package com.jirbo.adcolony;

public interface AdColonyVideoListener {

	void onAdColonyVideoStarted();

	void onAdColonyVideoFinished();
}
