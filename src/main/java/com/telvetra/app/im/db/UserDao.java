package com.telvetra.app.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.easeui.domain.EaseUser;
import com.telvetra.app.im.domain.RobotUser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** The signed-in user's contacts, and the clubs (RobotUser) whose name and picture chats show. */
public class UserDao {

	private final ImDbHelper helper;

	public UserDao(Context context) {
		helper = ImDbHelper.get(context);
	}

	public Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		Cursor c = helper.getReadableDatabase().query(ImDbHelper.USERS, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				EaseUser user = new EaseUser(c.getString(0));
				fill(user, c);
				users.put(user.getUsername(), user);
			}
		} finally {
			c.close();
		}
		return users;
	}

	/** Replaces all contacts. */
	public void saveContactList(Collection<EaseUser> users) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(ImDbHelper.USERS, null, null);
			for (EaseUser user : users) {
				save(db, ImDbHelper.USERS, user);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteContact(String username) {
		helper.getWritableDatabase().delete(ImDbHelper.USERS, "username = ?", new String[] { username });
	}

	public Map<String, RobotUser> getRobotUser() {
		Map<String, RobotUser> robots = new HashMap<String, RobotUser>();
		Cursor c = helper.getReadableDatabase().query(ImDbHelper.ROBOTS, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				RobotUser robot = new RobotUser(c.getString(0));
				fill(robot, c);
				robots.put(robot.getUsername(), robot);
			}
		} finally {
			c.close();
		}
		return robots;
	}

	public void saveRobotUser(RobotUser robot) {
		save(helper.getWritableDatabase(), ImDbHelper.ROBOTS, robot);
	}

	private static void fill(EaseUser user, Cursor c) {
		user.setNick(c.getString(1));
		user.setAvatar(c.getString(2));
	}

	private static void save(SQLiteDatabase db, String table, EaseUser user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
