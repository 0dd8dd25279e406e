// Stand-in for the Easemob IM SDK's EMChat: the SDK entry on this device; remembers the signed-in user across app starts.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class EMChat {

	/** One lock for all state of the in-memory chat service (users, contacts, groups, conversations). */
	static final Object LOCK = new Object();

	private static final EMChat instance = new EMChat();
	private SharedPreferences prefs;

	public static EMChat getInstance() {
		return instance;
	}

	/** Signs the last user back in, as the SDK does with its saved login. */
	public void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("easemob_stand_in", Context.MODE_PRIVATE);
		String last = prefs.getString("user", null);
		if (last != null) {
			EMChatManager.getInstance().signIn(last, null);
		} else {
			EMChatManager.getInstance().logout();
		}
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isSignedIn();
	}

	void saveUser(String user) {
		if (prefs != null) {
			prefs.edit().putString("user", user).commit();
		}
	}

	/** Callbacks and listeners of the SDK run on the main thread. */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
