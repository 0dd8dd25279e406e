/*
 * Holds one question of the user as seven text fields through plain accessors. The class is not
 * Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

/** A question the user asked (getMyQuestionList). */
public class MyQuestionBean {
	/**
	 * thread_count is text, so parse it before comparing; in string order "10" comes before "9".
	 */
	private String id, title, desc, name, create_time, thread_count, icon_file;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getThread_count() {
		return thread_count;
	}

	public void setThread_count(String thread_count) {
		this.thread_count = thread_count;
	}

	public String getIcon_file() {
		return icon_file;
	}

	/**
	 * icon_file is stored as given; nothing here builds a full address from it.
	 */
	public void setIcon_file(String icon_file) {
		this.icon_file = icon_file;
	}
}
