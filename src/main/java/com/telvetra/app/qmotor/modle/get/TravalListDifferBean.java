package com.telvetra.app.qmotor.modle.get;

import java.util.List;

/** A group of a travel checklist with its things (getTravalThingsList). */
public class TravalListDifferBean {
	private String list_name;
	private List<TravalThingsBean> detail;

	public String getList_name() {
		return list_name;
	}

	public void setList_name(String list_name) {
		this.list_name = list_name;
	}

	public List<TravalThingsBean> getDetail() {
		return detail;
	}

	public void setDetail(List<TravalThingsBean> detail) {
		this.detail = detail;
	}
}
