package com.telvetra.app.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telvetra.app.im.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/** Friend requests and club join requests of the signed-in user, newest first, each unread until the list is opened. */
public class InviteMessgeDao {

	private final ImDbHelper helper;

	public InviteMessgeDao(Context context) {
		helper = ImDbHelper.get(context);
	}

	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.from);
		values.put("groupid", message.groupId);
		values.put("groupname", message.groupName);
		values.put("reason", message.reason);
		values.put("status", message.status.name());
		values.put("time", message.time);
		values.put("unread", 1);
		message.id = (int) helper.getWritableDatabase().insert(ImDbHelper.INVITES, null, values);
	}

	public void updateStatus(int id, InviteMessage.Status status) {
		ContentValues values = new ContentValues();
		values.put("status", status.name());
		helper.getWritableDatabase().update(ImDbHelper.INVITES, values, "id = ?", new String[] { String.valueOf(id) });
	}

	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> list = new ArrayList<InviteMessage>();
		Cursor c = helper.getReadableDatabase().query(ImDbHelper.INVITES,
				new String[] { "id", "username", "groupid", "groupname", "reason", "status", "time" }, null, null, null, null, "time DESC");
		try {
			while (c.moveToNext()) {
				InviteMessage m = new InviteMessage();
				m.id = c.getInt(0);
				m.from = c.getString(1);
				m.groupId = c.getString(2);
				m.groupName = c.getString(3);
				m.reason = c.getString(4);
				m.status = InviteMessage.Status.valueOf(c.getString(5));
				m.time = c.getLong(6);
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Deletes the friend requests and answers of a user (not their club requests). */
	public void deleteMessage(String from) {
		helper.getWritableDatabase().delete(ImDbHelper.INVITES, "username = ? AND groupid IS NULL", new String[] { from });
	}

	public int getUnreadMessagesCount() {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + ImDbHelper.INVITES + " WHERE unread = 1", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Leaves the newest count messages unread and marks the others read. */
	public void saveUnreadMessageCount(int count) {
		helper.getWritableDatabase().execSQL("UPDATE " + ImDbHelper.INVITES + " SET unread = (id IN (SELECT id FROM "
				+ ImDbHelper.INVITES + " ORDER BY time DESC, id DESC LIMIT ?))", new Object[] { count });
	}
}
