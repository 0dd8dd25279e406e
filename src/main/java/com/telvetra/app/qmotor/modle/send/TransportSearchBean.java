/*
 * Collects what a new transport order sends: the fees, the door flag, a memo, the sender and
 * receiver contacts, and the pictures as a list of Strings. Apart from pics, the fields have only
 * setters; their values leave the object through the field-keyed JSON.
 */
package com.telvetra.app.qmotor.modle.send;

import java.io.Serializable;
import java.util.List;

/**
 * Parameters of a request; ParamsUtils sends the fields as JSON, so their names are the keys. The
 * screens send it Base64-encoded.
 */
public class TransportSearchBean implements Serializable {
	/**
	 * Declared explicitly, so the serialization version check does not rest on a computed value
	 * that changes with the class.
	 */
	private static final long serialVersionUID = 1L;
	private String token, estimated_fee, total_fee, is_to_door, memo, from_user_name, from_user_mobile,
			from_user_address, to_user_name, to_user_mobile, to_user_address;
	/**
	 * Strings rather than PictureBean objects; getPics returns this same list object, so changes
	 * made through it show up in the bean.
	 */
	private List<String> pics;

	public void setToken(String token) {
		this.token = token;
	}

	public void setEstimated_fee(String estimated_fee) {
		this.estimated_fee = estimated_fee;
	}

	/**
	 * The estimated and total fee are set independently; nothing here checks one against the
	 * other.
	 */
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setIs_to_door(String is_to_door) {
		this.is_to_door = is_to_door;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setFrom_user_name(String from_user_name) {
		this.from_user_name = from_user_name;
	}

	public void setFrom_user_mobile(String from_user_mobile) {
		this.from_user_mobile = from_user_mobile;
	}

	public void setFrom_user_address(String from_user_address) {
		this.from_user_address = from_user_address;
	}

	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}

	public void setTo_user_mobile(String to_user_mobile) {
		this.to_user_mobile = to_user_mobile;
	}

	public void setTo_user_address(String to_user_address) {
		this.to_user_address = to_user_address;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}
}
