/*
 * Gathers everything about a transport order in one object: the order number and fees, the status
 * and times, the pickup and drop-off addresses, the bike's size, the sender and receiver contacts,
 * the brand and model names, and the pictures. Every scalar is kept as the String it was set with,
 * so flags such as is_to_door and numbers such as fees and sizes are interpreted by the code that
 * reads them. Being Serializable, the whole order can be put into an Intent extra or a Bundle.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;
import java.util.List;

/** A transport order (getTransportList, getTransportDetail, getTransportOrder). */
public class TransportBean implements Serializable {
	/**
	 * Declared explicitly, so the serialization version check does not depend on a computed value
	 * that shifts with changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Estimated and total fee are stored separately, and neither is derived from or checked
	 * against the other here.
	 */
	private String id, user_id, moto_model_id, order_no, estimated_fee, total_fee, pay_type, memo, st,
			end_time, transport_time, from_addr, to_addr, is_to_door, length, height, width,
			from_user_name, from_user_mobile, from_user_address, to_user_name, to_user_mobile,
			to_user_address, moto_brand_name, moto_model_name;
	/**
	 * Serialization walks this list, so writing an order whose list holds elements succeeds only
	 * if PictureBean is Serializable too; otherwise it throws NotSerializableException.
	 */
	private List<PictureBean> pics;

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

	public String getMoto_model_id() {
		return moto_model_id;
	}

	public void setMoto_model_id(String moto_model_id) {
		this.moto_model_id = moto_model_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getEstimated_fee() {
		return estimated_fee;
	}

	public void setEstimated_fee(String estimated_fee) {
		this.estimated_fee = estimated_fee;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTransport_time() {
		return transport_time;
	}

	public void setTransport_time(String transport_time) {
		this.transport_time = transport_time;
	}

	public String getFrom_addr() {
		return from_addr;
	}

	public void setFrom_addr(String from_addr) {
		this.from_addr = from_addr;
	}

	public String getTo_addr() {
		return to_addr;
	}

	public void setTo_addr(String to_addr) {
		this.to_addr = to_addr;
	}

	/**
	 * Returned as raw text; the values that mean yes and no are not defined here, so comparisons
	 * must match what the data holds.
	 */
	public String getIs_to_door() {
		return is_to_door;
	}

	public void setIs_to_door(String is_to_door) {
		this.is_to_door = is_to_door;
	}

	/**
	 * Length, height and width are Strings with no unit stated here; compare them with
	 * TransportCostBean's sizes only after parsing both.
	 */
	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getFrom_user_name() {
		return from_user_name;
	}

	public void setFrom_user_name(String from_user_name) {
		this.from_user_name = from_user_name;
	}

	public String getFrom_user_mobile() {
		return from_user_mobile;
	}

	public void setFrom_user_mobile(String from_user_mobile) {
		this.from_user_mobile = from_user_mobile;
	}

	public String getFrom_user_address() {
		return from_user_address;
	}

	public void setFrom_user_address(String from_user_address) {
		this.from_user_address = from_user_address;
	}

	public String getTo_user_name() {
		return to_user_name;
	}

	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}

	public String getTo_user_mobile() {
		return to_user_mobile;
	}

	public void setTo_user_mobile(String to_user_mobile) {
		this.to_user_mobile = to_user_mobile;
	}

	public String getTo_user_address() {
		return to_user_address;
	}

	public void setTo_user_address(String to_user_address) {
		this.to_user_address = to_user_address;
	}

	public String getMoto_brand_name() {
		return moto_brand_name;
	}

	public void setMoto_brand_name(String moto_brand_name) {
		this.moto_brand_name = moto_brand_name;
	}

	public String getMoto_model_name() {
		return moto_model_name;
	}

	public void setMoto_model_name(String moto_model_name) {
		this.moto_model_name = moto_model_name;
	}

	/**
	 * May be null when never set, or empty when the order has no pictures, so callers check before
	 * indexing.
	 */
	public List<PictureBean> getPics() {
		return pics;
	}

	public void setPics(List<PictureBean> pics) {
		this.pics = pics;
	}
}
