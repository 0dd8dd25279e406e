/*
 * Serializable details of one club activity: the description, two cost figures, a membership int,
 * the member list and the ClubActivitiesList summary. Accessors map camel-case names onto
 * snake_case fields; for example, getCostNum reads cost_num and getActDesc reads desc.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;
import java.util.List;

public class ClubActDetails implements Serializable{
	private String desc;
	private String cost_num;
	private String cost_sum;
	private int is_member;
	private List<ClubActMembers> members;
	/**
	 * Reached through getListData and setListData; its type also implements Serializable, as does
	 * ClubActMembers in members.
	 */
	private ClubActivitiesList listData;

	public List<ClubActMembers> getMembers() {
		return members;
	}
	public void setMembers(List<ClubActMembers> list) {
		this.members = list;
	}
	public ClubActivitiesList getListData() {
		return listData;
	}
	public void setListData(ClubActivitiesList keyWorlds) {
		this.listData = keyWorlds;
	}
	public String getActDesc() {
		return desc;
	}
	public void setActDesc(String desc) {
		this.desc = desc;
	}
	public String getCostNum() {
		return cost_num;
	}
	public void setCostNum(String costNum) {
		cost_num = costNum;
	}
	public String getCostSum() {
		return cost_sum;
	}
	public void setCostSum(String costSum) {
		cost_sum = costSum;
	}
	/**
	 * is_member is an int that defaults to 0; the class gives no meaning to its values.
	 */
	public int getIsMember() {
		return is_member;
	}
	public void setIsMember(int is_member) {
		this.is_member = is_member;
	}
	
	
	
}
