/*
 * Holds one ride as text fields through plain accessors. The class is not Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

/** One ride of the ride list (getRoutingList). */
public class RouteRecordBean {
	/**
	 * days, distance and siteCount are text. Nothing here derives days from startTime and endTime,
	 * so they can disagree.
	 */
	private String icon, title, startTime, siteCount, days, distance, endTime, id;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSiteCount() {
		return siteCount;
	}

	public void setSiteCount(String siteCount) {
		this.siteCount = siteCount;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * endTime has a setter but no getter, so it can be stored but not read back here.
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
