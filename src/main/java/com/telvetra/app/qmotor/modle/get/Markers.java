package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** A choosable item (care item, cost type, visibility) with its id and label. */
public class Markers implements Serializable {
	private static final long serialVersionUID = 1L;
	private String markerId, name, showName;

	public String getMarkerId() {
		return markerId;
	}

	public void setMarkerId(String markerId) {
		this.markerId = markerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
