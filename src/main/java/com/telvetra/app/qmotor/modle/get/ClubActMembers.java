/*
 * Serializable record of one activity member: ids, nickname, portrait file, address, position and
 * the time that position was updated. Every field is a String with a plain getter and setter, so
 * whoever uses the coordinates or the time must parse them. No serialVersionUID is declared, so
 * the JVM computes one from the class shape, and changing the class can make older serialized data
 * unreadable.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class ClubActMembers implements Serializable{
	private String id;
	private String im_user_id;
	private String nickname;
	private String portrait_file;
	private String open_address;
	/**
	 * Latitude and longitude are kept as text, unlike ClubDetail, which stores lat and lng as
	 * doubles.
	 */
	private String latitude;
	private String longitude;
	private String current_location;
	private String lat_long_update_time;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIm_user_id() {
		return im_user_id;
	}
	public void setIm_user_id(String im_user_id) {
		this.im_user_id = im_user_id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPortrait_file() {
		return portrait_file;
	}
	public void setPortrait_file(String portrait_file) {
		this.portrait_file = portrait_file;
	}
	public String getOpen_address() {
		return open_address;
	}
	public void setOpen_address(String open_address) {
		this.open_address = open_address;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getCurrent_location() {
		return current_location;
	}
	public void setCurrent_location(String current_location) {
		this.current_location = current_location;
	}
	public String getLat_long_update_time() {
		return lat_long_update_time;
	}
	public void setLat_long_update_time(String lat_long_update_time) {
		this.lat_long_update_time = lat_long_update_time;
	}
	
}
