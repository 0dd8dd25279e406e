/*
 * Holds one club as returned by search and by detail lookups: identity, membership counts, fee,
 * region ids, address, contact number, picture, texts, creation time, average rating and numeric
 * coordinates. It is Serializable so a club found in search can be passed on whole.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** A club as the club search and the club detail return it (getClubList, getClubDetail). */
public class ClubSearchBean implements Serializable {
	/**
	 * A fixed version keeps serialized instances readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Member counts, fee and the average rating are strings, so sorting or adding them needs
	 * parsing, and a blank value fails that parse.
	 */
	private String id, club_type, title, total_member, member_num, fee, province_id, city_id, address,
			description, mobile, pic, introduce, service, create_time, avg;
	/**
	 * The coordinates are doubles that default to 0.0 when absent, so a missing location looks
	 * like a real point.
	 */
	private double latitude, longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setClub_type(String club_type) {
		this.club_type = club_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal_member(String total_member) {
		this.total_member = total_member;
	}

	public String getMember_num() {
		return member_num;
	}

	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	/**
	 * The province and city are ids, not display names; turning them into text needs a separate
	 * lookup.
	 */
	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * The average is text as the server formats it, with no rounding here.
	 */
	public String getAvg() {
		return avg;
	}

	public void setAvg(String avg) {
		this.avg = avg;
	}
}
