/*
 * Holds one insurance order as twenty-five text fields, filled field by field through setters and
 * read back through getters. No method computes, validates or links fields, so each one may be
 * null until it is set.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** An insurance order as the buy screen fills it and getInsuranceOrder returns it. */
public class InsuranceOrderBean implements Serializable {
	/**
	 * The serial version is fixed. Every field, including personal ones such as id_no and
	 * birthday, goes into the serialized form because none is transient.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Prices, fees and totals are all text. No code here relates price, span_times, total_price,
	 * trans_fee and total_fee, so keeping them consistent is up to whoever sets them.
	 */
	private String user_id, insurance_id, insurance_name, insurance_detail_title, insurance_detail_key,
			price, start_date, end_date, span_times, total_price, trans_fee, total_fee, memo,
			contact_address, contact_zip_code, contact_mobile, contact_name, invoice_title,
			id_type, id_no, birthday, email, order_no, holder_name, holder_mobile;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getInsurance_id() {
		return insurance_id;
	}

	public void setInsurance_id(String insurance_id) {
		this.insurance_id = insurance_id;
	}

	public String getInsurance_name() {
		return insurance_name;
	}

	public void setInsurance_name(String insurance_name) {
		this.insurance_name = insurance_name;
	}

	public String getInsurance_detail_title() {
		return insurance_detail_title;
	}

	public void setInsurance_detail_title(String insurance_detail_title) {
		this.insurance_detail_title = insurance_detail_title;
	}

	public String getInsurance_detail_key() {
		return insurance_detail_key;
	}

	public void setInsurance_detail_key(String insurance_detail_key) {
		this.insurance_detail_key = insurance_detail_key;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * start_date and end_date are unchecked text; nothing ensures that the end follows the start.
	 */
	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getSpan_times() {
		return span_times;
	}

	public void setSpan_times(String span_times) {
		this.span_times = span_times;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getTrans_fee() {
		return trans_fee;
	}

	public void setTrans_fee(String trans_fee) {
		this.trans_fee = trans_fee;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getContact_address() {
		return contact_address;
	}

	public void setContact_address(String contact_address) {
		this.contact_address = contact_address;
	}

	/**
	 * This setter has no matching getter, so the zip code can be stored and is serialized, but
	 * this class offers no way to read it back.
	 */
	public void setContact_zip_code(String contact_zip_code) {
		this.contact_zip_code = contact_zip_code;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	/**
	 * invoice_title works the same way: it can be set and is serialized, but no accessor reads it.
	 */
	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public String getId_no() {
		return id_no;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * order_no stays null until set; nothing here generates it.
	 */
	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	/**
	 * The holder fields are separate from the contact fields, and setting one pair never fills the
	 * other.
	 */
	public String getHolder_name() {
		return holder_name;
	}

	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}

	public String getHolder_mobile() {
		return holder_mobile;
	}

	public void setHolder_mobile(String holder_mobile) {
		this.holder_mobile = holder_mobile;
	}
}
