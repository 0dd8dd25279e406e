/*
 * Holds one care shop as text fields plus numeric coordinates, through plain accessors with no
 * logic. It is Serializable, so a shop can be passed as one object.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** A care shop nearby or in detail (getNearByShopList, getShopDetail). */
public class NearByShopBean implements Serializable {
	/**
	 * A fixed serial version keeps stored shops readable for as long as it is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * comment_num and avg_rating are text. For example, Float.parseFloat("4.2") gives 4.2, while
	 * null throws.
	 */
	private String id, name, address, tel, desc, distance, merchant_pic, comment_num, avg_rating,
			biz_scope, detail_desc, is_collection;
	/**
	 * The doubles default to 0.0 when never set, which is also a real position, so a missing
	 * location reads as 0,0.
	 */
	private double latitude, longitude;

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

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getAvg_rating() {
		return avg_rating;
	}

	public void setAvg_rating(String avg_rating) {
		this.avg_rating = avg_rating;
	}

	public String getBiz_scope() {
		return biz_scope;
	}

	public void setBiz_scope(String biz_scope) {
		this.biz_scope = biz_scope;
	}

	/**
	 * detail_desc can be set, but no getter reads it back.
	 */
	public void setDetail_desc(String detail_desc) {
		this.detail_desc = detail_desc;
	}

	public String getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(String is_collection) {
		this.is_collection = is_collection;
	}
}
