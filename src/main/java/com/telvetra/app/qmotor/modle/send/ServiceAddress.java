/*
 * Holds one location, as an address string with latitude and longitude, together with trip
 * statistics. The statistics are a create time, mileage, average and top speed, top angle, time
 * span, top altitude, and two detail strings for speeds and coordinates. Every statistic is stored
 * as text, not as a number, and each getter returns the stored value unchanged. The class is
 * Serializable.
 */
package com.telvetra.app.qmotor.modle.send;

import java.io.Serializable;

public class ServiceAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	private String address;
	/**
	 * These default to 0.0 when never set, which cannot be told apart from a real coordinate of 0.
	 */
	private double latitude, longitude;
	/**
	 * Every statistics string starts as "", so its getter returns an empty string rather than null
	 * until set. The address field has no initializer and starts null.
	 */
	private String create_time = "", mileage = "", average_speed = "", high_speed = "", high_angle = "", time_span = "", high_altitude = "", trip_speed_detail = "", trip_lat_lng_detail = "";

	public String getAverage_speed() {
		return average_speed;
	}

	public void setAverage_speed(String average_speed) {
		this.average_speed = average_speed;
	}

	public String getHigh_speed() {
		return high_speed;
	}

	public void setHigh_speed(String high_speed) {
		this.high_speed = high_speed;
	}

	public String getHigh_angle() {
		return high_angle;
	}

	public void setHigh_angle(String high_angle) {
		this.high_angle = high_angle;
	}

	public String getTime_span() {
		return time_span;
	}

	public void setTime_span(String time_span) {
		this.time_span = time_span;
	}

	public String getHigh_altitude() {
		return high_altitude;
	}

	public void setHigh_altitude(String high_altitude) {
		this.high_altitude = high_altitude;
	}
	
	/**
	 * Returns the speed detail string as stored; this class does not parse or check its format,
	 * and the same holds for trip_lat_lng_detail.
	 */
	public String getTrip_speed_detail() {
		return this.trip_speed_detail;
	}
	
	public void setTrip_speed_detail(String trip_speed_detail) {
		this.trip_speed_detail = trip_speed_detail;
	}
	
	public String getTrip_lat_lng_detail() {
		return this.trip_lat_lng_detail;
	}
	
	public void setTrip_lat_lng_detail(String trip_lat_lng_detail) {
		this.trip_lat_lng_detail = trip_lat_lng_detail;
	}

	/**
	 * 获取地址字符串
	 * 
	 * @return
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置地址字符串
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 获取纬度
	 * 
	 * @return
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置纬度
	 * 
	 * @param latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * 获取经度
	 * 
	 * @return
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 设置经度
	 * 
	 * @param longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 获取时间
	 * 
	 * @return
	 */
	public String getCreate_time() {
		return create_time;
	}

	/**
	 * 设置时间
	 * 
	 * @param create_time
	 */
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * 获取里程
	 * 
	 * @return
	 */
	public String getMileage() {
		return mileage;
	}

	/**
	 * 设置里程
	 * 
	 * @param mileage
	 */
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

}
