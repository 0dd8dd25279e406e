/*
 * Holds a new photo folder's ids, name, date and description as text fields through plain
 * accessors, with no checks.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** A club photo folder just created (getFolderInfo). */
public class PhotoFolderBean implements Serializable {
	/**
	 * A fixed serial version keeps saved folders readable for as long as it is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * folder_id and group_id are stored as text, and no check links the folder to the group.
	 */
	private String create_id, create_date, folder_name, group_id, description, folder_id;

	/**
	 * create_id has a setter but no getter.
	 */
	public void setCreate_id(String create_id) {
		this.create_id = create_id;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getFolder_name() {
		return folder_name;
	}

	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFolder_id() {
		return folder_id;
	}

	public void setFolder_id(String folder_id) {
		this.folder_id = folder_id;
	}
}
