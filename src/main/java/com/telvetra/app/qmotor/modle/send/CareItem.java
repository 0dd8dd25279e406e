/*
 * Pairs a care project id with a text entry. The text is stored in the field named comment but is
 * read and written through getCareItemName and setCareItemName.
 */
package com.telvetra.app.qmotor.modle.send;

/**
 * 保养项目数据类
 */
public class CareItem {

	private String care_project_id;
	/**
	 * Starts as an empty string rather than null, so getCareItemName returns "" until the setter
	 * runs.
	 */
	private String comment = "";
	
	/**
	 * 获取保养项目id
	 * @return
	 */
	public String getCareItemId() {
		return care_project_id;
	}
	
	/**
	 * 设置保养项目id
	 * @param care_project_id
	 */
	public void setCareItemId(String care_project_id) {
		this.care_project_id = care_project_id;
	}
	
	/**
	 * 获取保养项目名称
	 * @return
	 */
	public String getCareItemName() {
		return comment;
	}
	
	/**
	 * 设置保养项目名称
	 * @param comment
	 */
	public void setCareItemName(String comment) {
		this.comment = comment;
	}
	
}
