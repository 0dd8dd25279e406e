/*
 * Carries a plan entry's id, title, reminder and text together with its stops as BMapAddress
 * objects. It is not Serializable, so it cannot go into an Intent extra as a Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

import com.telvetra.app.qmotor.modle.send.BMapAddress;
import java.util.List;

/** A day of a club route plan with its stops (getScheduleList). */
public class ScheduleList {
	private String scheduleId, title, remind, content;
	/**
	 * Held by reference as given, and null until set, so callers check before iterating.
	 */
	private List<BMapAddress> stops;

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<BMapAddress> getStops() {
		return stops;
	}

	public void setStops(List<BMapAddress> stops) {
		this.stops = stops;
	}
}
