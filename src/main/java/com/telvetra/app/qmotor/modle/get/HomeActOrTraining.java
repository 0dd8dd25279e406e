/*
 * Holds one offline activity or training: text fields, an int enroll flag and a few public fields,
 * passed through plain accessors with no checks or conversions.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/**
 * An offline activity or training (getOfflineActsBean); isEnroll and hostMobile come from the
 * detail screens.
 */
public class HomeActOrTraining implements Serializable {
	/**
	 * The serial version is fixed at 1 so saved objects keep loading after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Dates, limits, counts, price and status are raw text. Nothing here compares startDate with
	 * endDate or applyNum with maxLimit; for example, applyNum "20" and maxLimit "20" must both be
	 * parsed before a caller can see the activity is full.
	 */
	private String type, dataId, createrId, picture, createrName, title, startDate, endDate, duration,
			maxLimit, applyNum, distance, price, status, hostMobile;
	/**
	 * An int that defaults to 0 when never set, so an unset flag reads the same as 0.
	 */
	private int isEnroll;
	/**
	 * Public fields without accessors, read and written directly. They are still serialized
	 * because none is transient.
	 */
	public String city, comment_rating, comment_content, is_close, close_time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getCreaterId() {
		return createrId;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getCreaterName() {
		return createrName;
	}

	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMaxLimit() {
		return maxLimit;
	}

	public void setMaxLimit(String maxLimit) {
		this.maxLimit = maxLimit;
	}

	public String getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(String applyNum) {
		this.applyNum = applyNum;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getIsEnroll() {
		return isEnroll;
	}

	public void setIsEnroll(int isEnroll) {
		this.isEnroll = isEnroll;
	}

	public String getHostMobile() {
		return hostMobile;
	}

	public void setHostMobile(String hostMobile) {
		this.hostMobile = hostMobile;
	}
}
