/*
 * Collects the values for creating a group: a group id, name, description, creator, token, a
 * member count and a list of GroupManger entries. Accessor names differ from field names; for
 * example, getMaxNum reads member_num and getOwnerId reads creator_id.
 */
package com.telvetra.app.qmotor.modle.send;

import java.util.List;

/**
 * 新建群组
 */
public class NewGroup {

	/**
	 * Kept as a string, so nothing here checks it against the size of members.
	 */
	private String member_num;
	private String huanxin_id;
	private String group_name;
	private String desc;
	private String creator_id;
	private String token;
	/**
	 * setMembers keeps the caller's list reference, so later changes to that list show through
	 * getMembers.
	 */
	private List<GroupManger> members;
	
	public String getHxGroupId() {
		return huanxin_id;
	}
	public void setHxGroupId(String huanxin_id) {
		this.huanxin_id = huanxin_id;
	}
	public String getMaxNum() {
		return member_num;
	}
	public void setMaxNum(String member_num) {
		this.member_num = member_num;
	}
	public String getGroupName() {
		return group_name;
	}
	public void setGroupName(String group_name) {
		this.group_name = group_name;
	}
	public String getGroupDesc() {
		return desc;
	}
	public void setGroupDesc(String desc) {
		this.desc = desc;
	}
	public String getOwnerId() {
		return creator_id;
	}
	public void setOwnerId(String creator_id) {
		this.creator_id = creator_id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public List<GroupManger> getMembers() {
		return members;
	}
	public void setMembers(List<GroupManger> members) {
		this.members = members;
	}
	
}
