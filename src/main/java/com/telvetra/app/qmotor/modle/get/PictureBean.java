package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** A picture: the stored file name and its address. */
public class PictureBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name, url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
