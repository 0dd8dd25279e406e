/*
 * Holds the details of one club as private fields behind getters and setters, with no checks or
 * conversions. Accessor names often differ from the fields. getClubName reads group_name,
 * getGongao reads announcement, getIsManager reads is_owner, and getNewAct and getAllAct read the
 * two activity counts. Counts and flags are strings, while lat and lng are doubles, so those two
 * default to 0.0 rather than null when never set. Unlike several other beans in this package, the
 * class does not implement Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

public class ClubDetail {

	private String id;
	private String hx_group_id;
	private String member_num;
	private String group_name;
	private String group_avatar;
	private String creator_id;
	private String create_time;
	private String announcement;
	private String rule;
	private String pic_num;
	private String new_act_num;
	private String all_act_num;
	/**
	 * Kept as a String, so code that tests it compares text rather than a boolean; ClubMember
	 * stores its manager flag as a boolean instead.
	 */
	private String is_owner;
	private String introduce;
	private String address;
	/**
	 * The default of 0.0 is itself a valid coordinate, so an unset position reads the same as one
	 * at zero.
	 */
	private double lat;
	private double lng;

	public String getClubId() {
		return id;
	}

	public void setClubId(String id) {
		this.id = id;
	}

	public String getHxGroupId() {
		return hx_group_id;
	}

	public void setHxGroupId(String hx_group_id) {
		this.hx_group_id = hx_group_id;
	}

	public String getAllMembersNum() {
		return member_num;
	}

	public void setAllMembersNum(String member_num) {
		this.member_num = member_num;
	}

	public String getClubName() {
		return group_name;
	}

	public void setClubName(String group_name) {
		this.group_name = group_name;
	}

	public String getClubAvatar() {
		return group_avatar;
	}

	public void setClubAvatar(String group_avatar) {
		this.group_avatar = group_avatar;
	}

	public String getOwnerId() {
		return creator_id;
	}

	public void setOwnerId(String creator_id) {
		this.creator_id = creator_id;
	}

	public String getCreateTime() {
		return create_time;
	}

	public void setCreateTime(String create_time) {
		this.create_time = create_time;
	}

	public String getGongao() {
		return announcement;
	}

	public void setGongao(String announcement) {
		this.announcement = announcement;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getPictureNum() {
		return pic_num;
	}

	public void setPictureNum(String pic_num) {
		this.pic_num = pic_num;
	}

	public String getNewAct() {
		return new_act_num;
	}

	public void setNewAct(String new_act_num) {
		this.new_act_num = new_act_num;
	}

	public String getAllAct() {
		return all_act_num;
	}

	public void setAllAct(String all_act_num) {
		this.all_act_num = all_act_num;
	}

	/**
	 * The getter's name says manager, but the value comes from is_owner.
	 */
	public String getIsManager() {
		return is_owner;
	}

	public void setIsManager(String is_owner) {
		this.is_owner = is_owner;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
