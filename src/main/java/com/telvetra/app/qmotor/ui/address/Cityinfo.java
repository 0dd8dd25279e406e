package com.telvetra.app.qmotor.ui.address;

import java.util.List;

/**
 * One entry of a region tree (province, city or district) or of a plain id/name list; cityInfos
 * holds the children.
 */
public class Cityinfo {
	private String id, city_name;
	private List<Cityinfo> cityInfos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public List<Cityinfo> getCityInfos() {
		return cityInfos;
	}

	public void setCityInfos(List<Cityinfo> cityInfos) {
		this.cityInfos = cityInfos;
	}
}
