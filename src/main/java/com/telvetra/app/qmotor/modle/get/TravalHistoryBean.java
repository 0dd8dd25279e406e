/*
 * Summarizes one saved checklist: its owner, trip type and title, its creation and end times, and
 * three counts, item_total, set_total and dont_total. The counts are Strings, so showing one as a
 * share of another, such as "3" of "10", means parsing both and guarding against null or "0".
 */
package com.telvetra.app.qmotor.modle.get;

/** A saved travel checklist (getTravalList). */
public class TravalHistoryBean {
	private String id, user_id, user_moto_model_id, trip_type, title, create_time, end_time, item_total,
			set_total, dont_total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_moto_model_id(String user_moto_model_id) {
		this.user_moto_model_id = user_moto_model_id;
	}

	public String getTrip_type() {
		return trip_type;
	}

	public void setTrip_type(String trip_type) {
		this.trip_type = trip_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * No relation between the three totals is kept or checked here; each is stored exactly as set.
	 */
	public String getItem_total() {
		return item_total;
	}

	public void setItem_total(String item_total) {
		this.item_total = item_total;
	}

	public String getSet_total() {
		return set_total;
	}

	public void setSet_total(String set_total) {
		this.set_total = set_total;
	}

	public String getDont_total() {
		return dont_total;
	}

	public void setDont_total(String dont_total) {
		this.dont_total = dont_total;
	}
}
