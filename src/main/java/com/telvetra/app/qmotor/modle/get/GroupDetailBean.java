/*
 * Holds the details of one group as plain string fields, each read and written through its own
 * getter and setter pair with no checks, conversion or derived values. Several accessors use names
 * that differ from the field they reach, so a search by field name will not find their callers.
 * Counts, times and coordinates all stay strings, and any parsing is left to the code that reads
 * them.
 */
package com.telvetra.app.qmotor.modle.get;

public class GroupDetailBean{
	/**
	 * Every field starts as null and stays null until its setter runs; no getter substitutes a
	 * default.
	 */
	private String id;
	private String club_address;
	private String club_introduce;
	private String huanxin_id;
	/**
	 * member_num and member_count are independent fields; neither setter updates the other, so the
	 * two can disagree.
	 */
	private String member_num;
	private String member_count;
	private String group_name;
	private String creator_id;
	private String creator_name;
	private String creator_avatar;
	private String create_time;
	private String announcement;
	private String rule;
	private String st;
	private String pic;
	/**
	 * Latitude and longitude are stored as text, so a caller must parse them and handle null or
	 * empty values; lat_long_update_time is set separately and the coordinate setters do not
	 * refresh it.
	 */
	private String latitude;
	private String longitude;
	private String lat_long_update_time;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * getAddress and setAddress reach club_address, and the Introduce pair below reaches
	 * club_introduce.
	 */
	public String getAddress() {
		return club_address;
	}
	public void setAddress(String address) {
		this.club_address = address;
	}
	public String getIntroduce() {
		return club_introduce;
	}
	public void setIntroduce(String introducation) {
		this.club_introduce = introducation;
	}
	public String getHuanxin_id() {
		return huanxin_id;
	}
	public void setHuanxin_id(String huanxin_id) {
		this.huanxin_id = huanxin_id;
	}
	public String getMember_num() {
		return member_num;
	}
	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}
	public String getMember_count() {
		return member_count;
	}
	public void setMember_count(String member_count) {
		this.member_count = member_count;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getCreator_id() {
		return creator_id;
	}
	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}
	/**
	 * The CreaterName and CreaterAvatar pairs read and write creator_name and creator_avatar,
	 * whose spelling differs from their accessors.
	 */
	public String getCreaterName() {
		return creator_name;
	}
	public void setCreaterName(String createrName) {
		this.creator_name = createrName;
	}
	public String getCreaterAvatar() {
		return creator_avatar;
	}
	public void setCreaterAvatar(String createrAvatar) {
		this.creator_avatar = createrAvatar;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return the lat_long_update_time
	 */
	public String getLat_long_update_time() {
		return lat_long_update_time;
	}
	/**
	 * @param lat_long_update_time the lat_long_update_time to set
	 */
	public void setLat_long_update_time(String lat_long_update_time) {
		this.lat_long_update_time = lat_long_update_time;
	}
	
}
