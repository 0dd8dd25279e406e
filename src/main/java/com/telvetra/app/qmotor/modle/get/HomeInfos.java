/*
 * Builds a serializable item from a JSONObject by turning it into text and letting Gson fill the
 * public fields whose names match its keys.
 */
package com.telvetra.app.qmotor.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeInfos implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String information_type;

	public String source;

	public String title;

	public String pic_name;

	public String user_name;

	public String click_count;

	/**
	 * A null argument yields null rather than an empty instance.
	 */
	public static HomeInfos fromJson(JSONObject jsonObject) {
		HomeInfos homeInfos = null;
		if (jsonObject != null) {
			homeInfos = new Gson().fromJson(jsonObject.toString(),
					HomeInfos.class);
		}
		return homeInfos;
	}

}
