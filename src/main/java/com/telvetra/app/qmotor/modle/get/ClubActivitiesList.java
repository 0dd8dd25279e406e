/*
 * Serializable summary of one club activity: ids, type, name, start time, picture URL, duration,
 * member limit, applicant count and distance, all held as strings. Accessor names differ from the
 * fields they touch. getActivityId reads id, getPicture reads pic_url and getMaxLimit reads
 * member_limit, so trace a value by its field name.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class ClubActivitiesList implements Serializable{
	
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes; changing the
	 * value makes data written earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String hx_group_id;
	private String type;
	private String name;
	private String start_time;
	private String pic_url;
	private String duration;
	private String member_limit;
	/**
	 * apply_num and member_limit are separate strings; nothing here compares them or keeps one
	 * below the other.
	 */
	private String apply_num;
	private String distance;
	public String getActivityId() {
		return id;
	}
	public void setActivityId(String id0) {
		this.id = id0;
	}
	public String getHxGroupId() {
		return hx_group_id;
	}
	public void setHxGroupId(String id0) {
		this.hx_group_id = id0;
	}
	public String getActType() {
		return type;
	}
	public void setActType(String actType) {
		this.type = actType;
	}
	public String getActName() {
		return name;
	}
	public void setActName(String actName) {
		this.name = actName;
	}
	public String getStartTime() {
		return start_time;
	}
	public void setStartTime(String startTime) {
		this.start_time = startTime;
	}
	public String getPicture() {
		return pic_url;
	}
	public void setPicture(String picture) {
		this.pic_url = picture;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getMaxLimit() {
		return member_limit;
	}
	public void setMaxLimit(String maxLimit) {
		this.member_limit = maxLimit;
	}
	public String getApplyNum() {
		return apply_num;
	}
	public void setApplyNum(String applyNum) {
		this.apply_num = applyNum;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	
	

}
