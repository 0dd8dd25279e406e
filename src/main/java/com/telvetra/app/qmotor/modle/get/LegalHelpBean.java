/*
 * Holds one legal help post or common question as text fields and a picture list, through plain
 * accessors with no logic. Any field that is not set stays null.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;
import java.util.List;

/**
 * A legal help post or common question (getLegalHelpOrCommonQuesList, getLegalDetail,
 * getMyLawHelpList).
 */
public class LegalHelpBean implements Serializable {
	/**
	 * The serial version is fixed at 1. Serializing needs pics and its elements to be serializable
	 * at runtime; otherwise writing throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * type, comment_count and is_collection are text, so callers compare or parse them. For
	 * example, Integer.parseInt("12") gives 12 comments, and null throws.
	 */
	private String id, creator_name, createtime, title, description, type, portrait_file, comment_count,
			creator_id, telephone, content, is_collection;
	private List<PicBean> pics;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreator_name() {
		return creator_name;
	}

	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPortrait_file() {
		return portrait_file;
	}

	public void setPortrait_file(String portrait_file) {
		this.portrait_file = portrait_file;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(String is_collection) {
		this.is_collection = is_collection;
	}

	public List<PicBean> getPics() {
		return pics;
	}

	/**
	 * Keeps the given list reference, not a copy, so later edits to that list show through
	 * getPics.
	 */
	public void setPics(List<PicBean> pics) {
		this.pics = pics;
	}
}
