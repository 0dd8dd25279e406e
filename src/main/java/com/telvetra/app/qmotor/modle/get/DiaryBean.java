/*
 * Holds one diary entry as text fields plus a picture list, read and written through plain
 * accessors with no logic or checks, so any field stays null until it is set.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;
import java.util.List;

/** A diary entry with its pictures (getMyDiaryList). */
public class DiaryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, user_id, title, create_time, content;
	private List<PicBean> pics;
	/**
	 * These public fields have no accessors and are read or written directly.
	 */
	public String description, user_name, user_avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<PicBean> getPics() {
		return pics;
	}

	/**
	 * Stores the given list reference, not a copy, so later changes to that list show through
	 * getPics. Serializing this bean needs the list and its elements to be serializable at
	 * runtime.
	 */
	public void setPics(List<PicBean> pics) {
		this.pics = pics;
	}
}
