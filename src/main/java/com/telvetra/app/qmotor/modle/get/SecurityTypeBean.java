/*
 * Holds one price plan with the product id it belongs to and its one-day and one-year prices, all
 * as Strings, so showing them needs no parsing but arithmetic does.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** A price plan of an insurance product (getSecurityTypeList). */
public class SecurityTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, insurance_id, title, oneday_price, oneyear_price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInsurance_id() {
		return insurance_id;
	}

	public void setInsurance_id(String insurance_id) {
		this.insurance_id = insurance_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Null when never set; callers that show it should guard against printing the text null.
	 */
	public String getOneday_price() {
		return oneday_price;
	}

	public void setOneday_price(String oneday_price) {
		this.oneday_price = oneday_price;
	}

	public String getOneyear_price() {
		return oneyear_price;
	}

	public void setOneyear_price(String oneyear_price) {
		this.oneyear_price = oneyear_price;
	}
}
