/*
 * Stand-in for the Parse SDK (com.parse): the error that a failed call hands to its callback.
 */
package com.parse;

public class ParseException extends Exception {

	public ParseException(String message) {

		super(message);
	}
}
