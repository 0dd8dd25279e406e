/*
 * Holds one club photo folder. It carries its id, date, name, group and description, a list of
 * picture items, and a parallel list of full-size addresses. It is Serializable so a whole folder
 * can be passed on as a single object.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;
import java.util.List;

/** A club photo folder with its photos; bigUrls[i] is the original of pics[i] (getClubPicList). */
public class ClubPhotoListBean implements Serializable {
	/**
	 * Kept fixed so Java serialization stays compatible across changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String id, create_date, folder_name, group_id, description;
	/**
	 * Matched to pics by index only. The two lists are set separately and nothing here checks that
	 * their sizes agree, so code reading bigUrls[i] must first check the size.
	 */
	private List<String> bigUrls;
	private List<PicItem> pics;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public List<String> getBigUrls() {
		return bigUrls;
	}

	public void setBigUrls(List<String> bigUrls) {
		this.bigUrls = bigUrls;
	}

	public List<PicItem> getPics() {
		return pics;
	}

	/**
	 * Replacing pics does not touch bigUrls; keep the two lists in step.
	 */
	public void setPics(List<PicItem> pics) {
		this.pics = pics;
	}
}
