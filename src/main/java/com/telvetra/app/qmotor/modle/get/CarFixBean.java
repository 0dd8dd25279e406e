/*
 * Holds one entry of a vehicle's fix history: a picture, time, address, mileage, content, site
 * name and the place as numeric coordinates.
 */
package com.telvetra.app.qmotor.modle.get;

/** One row of the fix history (getCarFixHistoryList). */
public class CarFixBean {
	private String id, pic, time, address, mileage, content, site_name;
	/**
	 * As primitive doubles, the coordinates default to 0.0 when absent. That is a valid point, so
	 * a zero value cannot be told apart from a missing one.
	 */
	private double latitude, longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Mileage is text, kept as returned, so any unit or number format is whatever the server sent.
	 */
	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSite_name() {
		return site_name;
	}

	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}
}
