/*
 * Stand-in: the Facebook SDK's error for a failed Graph request or dialog.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {

		super(message);
	}
}
