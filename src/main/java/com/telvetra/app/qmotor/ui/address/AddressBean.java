/*
 * Holds one address with both the ids and the names of its province, city and district, plus the
 * street, contact, zipcode and default flag, all as Strings. Nothing here keeps ids and names in
 * step: setting a new city_id leaves city_name as it was, so callers update both.
 */
package com.telvetra.app.qmotor.ui.address;

import java.io.Serializable;

/** A delivery address of the user, as getMyAddressList reads it. */
public class AddressBean implements Serializable {
	/**
	 * Declared explicitly, so the serialization version check does not depend on a value computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String id, province_id, city_id, district_id, address, contact_mobile, is_default,
			contact_name, zipcode, province_name, city_name, district_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}

	/**
	 * A String flag; which text means default is decided by the code reading it, and nothing here
	 * stops several addresses from carrying the same value.
	 */
	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
}
