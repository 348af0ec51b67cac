/*
 * Stand-in: the Facebook SDK's error for a dialog that could not be shown. The dialogs of this
 * stand-in never fail, so nothing creates it.
 */
package com.facebook.android;

public class DialogError extends Exception {
}
