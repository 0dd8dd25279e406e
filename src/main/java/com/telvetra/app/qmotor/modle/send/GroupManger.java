/*
 * Carries one group member entry as two strings, huanxin_member and group_owner, read through
 * getHxMember and getIsManger.
 */
package com.telvetra.app.qmotor.modle.send;

/**
 * 群成员相关
 */
public class GroupManger {

	private String huanxin_member;
	private String group_owner;
	
	public String getHxMember() {
		return huanxin_member;
	}
	public void setHxMember(String huanxin_member) {
		this.huanxin_member = huanxin_member;
	}
	public String getIsManger() {
		return group_owner;
	}
	public void setIsManger(String group_owner) {
		this.group_owner = group_owner;
	}
	
}
