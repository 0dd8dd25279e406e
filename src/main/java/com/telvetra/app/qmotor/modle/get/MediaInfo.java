/*
 * Serializable holder for one picture or video entry, with plain getter and setter pairs and no
 * logic.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class MediaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 图片或视频的Id
	private String id;

	// 图片或视频的标题
	private String title;

	// 图片或者视频的创建时间
	private String createtime;

	// 图片或者视频的文件名称
	private String fileurl;

	// 大图文件名称
	private String picture_fileurl;

	/**
	 * folder_id is read through getFolder_id but written through setFoler_id; callers use both
	 * names as they stand.
	 */
	private String folder_id;

	public String getFolder_id() {
		return folder_id;
	}

	public void setFoler_id(String folder_id) {
		this.folder_id = folder_id;
	}

	/**
	 * getDataId/setDataId and getId/setId below work on the same id field, so a value set through
	 * either pair is returned by both.
	 */
	public String getDataId() {
		return id;
	}

	public void setDataId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createtime;
	}

	public void setCreateTime(String createtime) {
		this.createtime = createtime;
	}

	public String getFileUrl() {
		return fileurl;
	}

	public void setFileUrl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getBigFileUrl() {
		return picture_fileurl;
	}

	public void setBigFileUrl(String picture_fileurl) {
		this.picture_fileurl = picture_fileurl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
