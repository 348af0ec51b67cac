/*
 * Writes engine messages to android.util.Log under one tag, choosing the priority from the level.
 * The two-argument form passes a null throwable.
 */
package com.elredor.core.util;

/**
 * The log of the engine's Java side, written to android.util.Log under one tag.
 */
public class Log {

	public enum LogLevel {
		IDTK_LOG_DEBUG, IDTK_LOG_INFO, IDTK_LOG_WARNING, IDTK_LOG_ERROR
	}

	private static final String TAG = "IDTK";

	public static void log(LogLevel level, String message) {

		log(level, message, null);
	}

	public static void log(LogLevel level, String message, Throwable throwable) {

		switch (level) {
		case IDTK_LOG_DEBUG:
			android.util.Log.d(TAG, message, throwable);
			break;
		case IDTK_LOG_INFO:
			android.util.Log.i(TAG, message, throwable);
			break;
		case IDTK_LOG_WARNING:
			android.util.Log.w(TAG, message, throwable);
			break;
		// IDTK_LOG_ERROR takes this branch, as does any level without its own case.
		default:
			android.util.Log.e(TAG, message, throwable);
			break;
		}
	}
}
