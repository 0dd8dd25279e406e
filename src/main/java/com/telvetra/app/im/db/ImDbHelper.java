package com.telvetra.app.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;

/** The chat database of the signed-in user: contacts, clubs shown in chats, friend requests. */
class ImDbHelper extends SQLiteOpenHelper {

	static final String USERS = "users";
	static final String ROBOTS = "robots";
	static final String INVITES = "new_friends_msgs";

	private static ImDbHelper instance;
	private final Context appContext;
	private final String user;

	private ImDbHelper(Context appContext, String user) {
		super(appContext, user + "_im.db", null, 1);
		this.appContext = appContext;
		this.user = user;
	}

	static synchronized ImDbHelper get(Context context) {
		Context app = context.getApplicationContext();
		String user = EMChatManager.getInstance().getCurrentUser();
		if (instance == null || instance.appContext != app || !instance.user.equals(user)) {
			if (instance != null) {
				instance.close();
			}
			instance = new ImDbHelper(app, user);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + USERS + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
		db.execSQL("CREATE TABLE " + ROBOTS + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
		db.execSQL("CREATE TABLE " + INVITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT,"
				+ " groupname TEXT, reason TEXT, status TEXT, time INTEGER, unread INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
