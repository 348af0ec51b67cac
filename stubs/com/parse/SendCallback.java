/*
 * Stand-in for the Parse SDK (com.parse): the callback of ParsePush.sendInBackground.
 */
package com.parse;

public interface SendCallback {

	/**
	 * Called on the main thread once the push is sent; e is null on success.
	 */
	void done(ParseException e);
}
