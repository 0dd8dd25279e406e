/*
 * Holds one stop of a ride as plain fields with getters and setters, so the stop's place, its
 * statistics and its recorded track travel together. Every value except the coordinates is a
 * String, so callers parse mileage, speeds, altitude and angle themselves and must handle null or
 * non-numeric text. Being Serializable, an instance can be put into an Intent extra or a Bundle.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** A stop of a ride with the track recorded up to it (getRouteDetail). */
public class RouteStopBean implements Serializable {
	/**
	 * Declared explicitly, so Java serialization's version check does not rely on a computed value
	 * that shifts with any change to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String id, title, trip_id, address, desc, create_time, mileage, average_speed, high_speed,
			time_span, high_altitude, high_angle, trip_speed_detail, trip_lat_lng_detail;
	/**
	 * Doubles, so a coordinate that was never set reads 0.0 rather than null, and a point at 0.0,
	 * 0.0 cannot be told from a missing one.
	 */
	private double latitude, longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTrip_id(String trip_id) {
		this.trip_id = trip_id;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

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

	public String getHigh_angle() {
		return high_angle;
	}

	public void setHigh_angle(String high_angle) {
		this.high_angle = high_angle;
	}

	/**
	 * Each of the two detail tracks is kept as a single String; whatever format it carries is
	 * parsed by the caller, not here.
	 */
	public String getTrip_speed_detail() {
		return trip_speed_detail;
	}

	public void setTrip_speed_detail(String trip_speed_detail) {
		this.trip_speed_detail = trip_speed_detail;
	}

	public String getTrip_lat_lng_detail() {
		return trip_lat_lng_detail;
	}

	public void setTrip_lat_lng_detail(String trip_lat_lng_detail) {
		this.trip_lat_lng_detail = trip_lat_lng_detail;
	}
}
