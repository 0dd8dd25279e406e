/*
 * Plain holder of an insurance product's fields. Price, starting investment, order count and fee
 * are Strings, so any arithmetic needs parsing, and a null or empty value must be handled by the
 * caller. Being Serializable, it can be put into an Intent extra or a Bundle.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** An insurance product (getHomeSecurityList, getInsuranceDetail). */
public class SecurityListBean implements Serializable {
	/**
	 * Fixed explicitly, so the serialization version check does not depend on a value computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * st is kept as raw text; no value of it is interpreted here.
	 */
	private String id, price, starting_investment, pic, order_count, title, obj_type, trans_fee, st;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStarting_investment() {
		return starting_investment;
	}

	public void setStarting_investment(String starting_investment) {
		this.starting_investment = starting_investment;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}

	public String getTrans_fee() {
		return trans_fee;
	}

	public void setTrans_fee(String trans_fee) {
		this.trans_fee = trans_fee;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}
}
