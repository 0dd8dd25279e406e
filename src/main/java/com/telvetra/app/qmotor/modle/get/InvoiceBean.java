/*
 * Holds one invoice request: text fields and a picture list moved through plain accessors. The
 * class is not Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

import java.util.List;

/** An invoice request of the user (getInvoiceList, getMyInvoiceList). */
public class InvoiceBean {
	/**
	 * st is stored as given, and nothing here maps it to a meaning.
	 */
	private String id, user_id, name, price, create_time, st, title, user_name, user_mobile,
			user_address, order_info;
	private List<PicBean> pics;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * user_name, user_mobile, user_address and order_info have setters but no getters, so they can
	 * be stored but not read back through this class.
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public void setOrder_info(String order_info) {
		this.order_info = order_info;
	}

	public List<PicBean> getPics() {
		return pics;
	}

	/**
	 * Stores the list reference itself, so changes to that list show through getPics.
	 */
	public void setPics(List<PicBean> pics) {
		this.pics = pics;
	}
}
