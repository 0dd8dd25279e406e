/*
 * Keeps a persistent set of group IDs whose message notices are muted, stored as one string set
 * under the key "close_notice_groups" in a private SharedPreferences file. Add and remove each
 * read the stored set, copy it into a new HashSet, change the copy and write it back with a
 * synchronous commit. The lookup only reads that set. Clearing empties the whole file.
 */
package com.easemob.easeui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 保存屏蔽消息的群ID
 * 
 */
public class CloseMsgGroupSps {
    /**
     * Name of the preferences file; the muted IDs live in it under the separate key
     * "close_notice_groups".
     */
    public static final String CLOSE_NOTICE_GROUP_FILE = "close_notice_group_file";//存储群聊屏蔽消息记录

	
	private Context context;
	
	public CloseMsgGroupSps (Context context) {
		this.context = context;
	}

	//***********************************群 start*********************************************************************************************
	@SuppressLint("NewApi")
	public void saveGroupToSharedPreferences(String groupId) {
		// Checking first means an ID that is already stored causes no write at all.
		boolean isIn = isMsgNoticeClosed(groupId);

		if (!isIn) {
			SharedPreferences sp = context.getSharedPreferences(CLOSE_NOTICE_GROUP_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			//存储多条数据
			Set<String> set = new HashSet<String>();
			Set<String> stringSet = sp.getStringSet("close_notice_groups", null);
			if (stringSet != null) {
				// getStringSet returns null when nothing was ever saved, so the new set then
				// starts empty.
				set.addAll(stringSet);
			}
			set.add(groupId);
			editor.putStringSet("close_notice_groups", set);
			// commit writes synchronously; its boolean result is ignored.
			editor.commit();
		}
	}

	/**
	 * 判断是否屏蔽
	 */
	@SuppressLint("NewApi")
	public boolean isMsgNoticeClosed(String groupId) {
		SharedPreferences sp = context.getSharedPreferences(CLOSE_NOTICE_GROUP_FILE, Context.MODE_PRIVATE);
		Set<String> set = new HashSet<String>();
		//获取数据
		Set<String> stringSet = sp.getStringSet("close_notice_groups", null);
		// A missing set, meaning no group was ever muted, counts as not muted.
		if (stringSet != null 
				&& stringSet.contains(groupId)) {
			return true;
		}
		return false;
	}

	/**
	 * 删除
	 * @param groupId
	 */
	@SuppressLint("NewApi")
	public void removeGroupToSharedPreferences(String groupId) {

		SharedPreferences sp = context.getSharedPreferences(CLOSE_NOTICE_GROUP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		//存储多条数据
		Set<String> set = new HashSet<String>();
		// Any exception while reading or writing is caught and ignored, so callers get no signal
		// of a failed removal.
		try {
			Set<String> stringSet = sp.getStringSet("close_notice_groups", null);
			if (stringSet != null) {
				// the set returned by SharedPreferences must not be modified, so work on a copy
				set.addAll(stringSet);
				//删除
				set.remove(groupId);
				stringSet = set;
			}

			// Removing an ID that is not in the set still rewrites the unchanged set.
			editor.putStringSet("close_notice_groups", stringSet);
			editor.commit();
		} catch (Exception e) {
		}
	}
	//***********************************群 end*********************************************************************************************


	public void clearSharedPreferences() {
		SharedPreferences sp = context.getSharedPreferences(CLOSE_NOTICE_GROUP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// clear drops every key in this preferences file, not only the muted-group set.
		ed.clear();
		ed.commit();
	}

}
