/*
 * Plain record for one forum entry: id, name, description and icon file, read through getForum
 * accessors; for example, getForumIcon reads icon_file. It does not implement Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

public class ForumItem {
	private String id;
	private String name;
	private String desc;
	private String icon_file;
	
	public String getForumId() {
		return id;
	}
	public void setForumId(String id0) {
		this.id = id0;
	}
	public String getForumName() {
		return name;
	}
	public void setForumName(String forumName) {
		this.name = forumName;
	}
	public String getForumDesc() {
		return desc;
	}
	public void setForumDesc(String forumDesc) {
		this.desc = forumDesc;
	}
	public String getForumIcon() {
		return icon_file;
	}
	public void setForumIcon(String forumIcon) {
		this.icon_file = forumIcon;
	}
	
	

}
