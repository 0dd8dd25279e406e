/*
 * Holds one fix record: text fields, numeric coordinates and two lists for its pictures and care
 * items, all passed through plain accessors with no logic.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;
import java.util.List;

/** A fix record with its pictures and care items (getFixDetailList); time is set by the screen. */
public class FixDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * picCount is stored text and is not derived from pics, so it can differ from pics.size().
	 */
	private String id, address, content, mileage, site_name, picCount, time;
	/**
	 * Unset coordinates default to 0.0, which is also a valid position, so an absent location
	 * can't be told from one at 0,0.
	 */
	private double latitude, longitude;
	private List<PictureBean> pics;
	private List<FixDetailItemBean> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getSite_name() {
		return site_name;
	}

	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}

	public String getPicCount() {
		return picCount;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}

	public List<PictureBean> getPics() {
		return pics;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so edits to that list show through
	 * getPics; items behaves the same way.
	 */
	public void setPics(List<PictureBean> pics) {
		this.pics = pics;
	}

	public List<FixDetailItemBean> getItems() {
		return items;
	}

	public void setItems(List<FixDetailItemBean> items) {
		this.items = items;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
