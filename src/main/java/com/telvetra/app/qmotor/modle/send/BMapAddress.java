/*
 * Holds one map location as latitude and longitude doubles, plus an address string, an id and a
 * schedule time string, each behind a plain getter and setter. It is Serializable, and every field
 * is a primitive or a String.
 */
package com.telvetra.app.qmotor.modle.send;

import java.io.Serializable;

public class BMapAddress implements Serializable {
	
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 百度地图坐标纬度和经度 */
	private double latitude = 0, longitude = 0;
	
	/** 地址 */
	private String address;
	
	private String id;
	
	/**
	 * Kept as an unparsed string, and this class checks no format.
	 */
	private String schedule_time;
	
	/**
	 * 获取纬度
	 * @return latitude
	 */
	public double getLat() {
		return latitude;
	}
	
	/**
	 * 设置纬度
	 * @param latitude
	 */
	public void setLat(double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * 获取经度
	 * @return longitude
	 */
	public double getLng() {
		return longitude;
	}
	
	/**
	 * 设置经度
	 * @param longitude
	 */
	public void setLng(double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * 获取地址字符串
	 * @return address
	 */
	public String getBMapAdress() {
		return address;
	}
	
	/**
	 * 设置地址
	 * @param address
	 */
	public void setBMapAdress(String address) {
		this.address = address;
	}
	
	public String getScheduleTime() {
		return schedule_time;
	}
	
	public void setScheduleTime(String schedule_time) {
		this.schedule_time = schedule_time;
	}
	
	public String getAddressId() {
		return id;
	}
	
	public void setAddressId(String id) {
		this.id = id;
	}
	
}
