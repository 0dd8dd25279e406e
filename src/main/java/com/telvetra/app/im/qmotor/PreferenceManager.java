/*
 * Holds one SharedPreferences file, "im_settings", behind a static instance that init creates and
 * getInstance returns; the chat switches and the current user's username, nick and avatar are
 * stored in it under separate keys.
 */
package com.telvetra.app.im.qmotor;

import android.content.Context;
import android.content.SharedPreferences;

/** The chat settings and the signed-in user's name, nick and avatar, kept in SharedPreferences. */
public class PreferenceManager {

	private static final String KEY_NICK = "current_user_nick";
	private static final String KEY_AVATAR = "current_user_avatar";
	private static final String KEY_USERNAME = "current_username";

	private static PreferenceManager instance;
	private final SharedPreferences prefs;

	private PreferenceManager(Context context) {
		prefs = context.getSharedPreferences("im_settings", Context.MODE_PRIVATE);
	}

	/** Called by EMHelper.init before any getInstance. */
	public static synchronized void init(Context context) {
		// Each call replaces the instance; the application context is kept so that the static
		// field does not hold on to an activity.
		instance = new PreferenceManager(context.getApplicationContext());
	}

	public static synchronized PreferenceManager getInstance() {
		return instance;
	}

	boolean getBoolean(String key) {
		// A key never written reads as true.
		return prefs.getBoolean(key, true);
	}

	void setBoolean(String key, boolean value) {
		// apply updates the in-memory values at once and writes them to disk in the background.
		prefs.edit().putBoolean(key, value).apply();
	}

	public void setCurrentUserNick(String nick) {
		prefs.edit().putString(KEY_NICK, nick).apply();
	}

	public String getCurrentUserNick() {
		return prefs.getString(KEY_NICK, null);
	}

	public void setCurrentUserAvatar(String avatar) {
		prefs.edit().putString(KEY_AVATAR, avatar).apply();
	}

	public String getCurrentUserAvatar() {
		return prefs.getString(KEY_AVATAR, null);
	}

	public void removeCurrentUserInfo() {
		// The username key stays in place.
		prefs.edit().remove(KEY_NICK).remove(KEY_AVATAR).apply();
	}

	void setCurrentUsername(String username) {
		prefs.edit().putString(KEY_USERNAME, username).apply();
	}

	String getCurrentUsername() {
		return prefs.getString(KEY_USERNAME, null);
	}
}
