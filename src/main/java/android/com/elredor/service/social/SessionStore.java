package android.com.elredor.service.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session's access token and expiry in the application's SharedPreferences,
 * so a later initialization can log in again without a dialog.
 */
public class SessionStore {

	/**
	 * save, restore and clear all use this one preferences file.
	 */
	private static final String PREFERENCES = "facebook-session";

	private static final String TOKEN = "access_token";

	private static final String EXPIRES = "expires_in";

	public static void save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes before returning; its result is ignored.
		editor.commit();
	}

	/**
	 * Returns whether the stored session is valid; without a stored one the session stays invalid.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// If nothing is stored, the token is null.
		session.setAccessToken(preferences.getString(TOKEN, null));
		// If nothing is stored, the expiry is 0.
		session.setAccessExpires(preferences.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		// Clears every key in this file, not only the token and expiry.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
