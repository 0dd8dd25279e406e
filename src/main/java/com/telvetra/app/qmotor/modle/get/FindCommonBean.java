/*
 * Carries one row of a find list as text fields only, each set and read through its own accessor.
 * The class computes nothing and checks nothing, so unset fields stay null.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/**
 * One row of the find lists: shops, fix help, rental cars and clubs nearby (getCarList,
 * getFixHelpList, getNearByCarsList). Latitude and longitude are text.
 */
public class FindCommonBean implements Serializable {
	/**
	 * With the serial version fixed at 1, earlier serialized rows stay readable after fields are
	 * added; changing it makes them fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All values are text, numbers included, so a caller that needs numbers must parse them. For
	 * example, Double.parseDouble("3.5") gives 3.5 for rating, while null throws
	 * NullPointerException and an empty string throws NumberFormatException.
	 */
	private String id, name, address, latitude, longitude, tel, desc, distance, merchant_pic,
			commentNum, rating, url, lat_long_update_time, creator_id, nickName, im_user_id,
			huanxin_id, brand_name, capacity, price, merchant_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Latitude comes back as text, so a caller parses it before plotting, and a missing value
	 * arrives as null rather than 0.
	 */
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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getMerchant_pic() {
		return merchant_pic;
	}

	public void setMerchant_pic(String merchant_pic) {
		this.merchant_pic = merchant_pic;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Raw text of when the coordinates last changed; no format is enforced.
	 */
	public String getLat_long_update_time() {
		return lat_long_update_time;
	}

	public void setLat_long_update_time(String lat_long_update_time) {
		this.lat_long_update_time = lat_long_update_time;
	}

	public String getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIm_user_id() {
		return im_user_id;
	}

	public void setIm_user_id(String im_user_id) {
		this.im_user_id = im_user_id;
	}

	public String getHuanxin_id() {
		return huanxin_id;
	}

	public void setHuanxin_id(String huanxin_id) {
		this.huanxin_id = huanxin_id;
	}

	/**
	 * brand_name, capacity, price and merchant_id have getters but no setters. Nothing in this
	 * class assigns them, so they return null unless the field is written directly, for instance
	 * by reflection.
	 */
	public String getBrand_name() {
		return brand_name;
	}

	public String getCapacity() {
		return capacity;
	}

	public String getPrice() {
		return price;
	}

	public String getMerchant_id() {
		return merchant_id;
	}
}
