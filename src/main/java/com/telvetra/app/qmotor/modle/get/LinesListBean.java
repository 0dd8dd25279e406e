/*
 * Builds a list entry from a JSONObject through Gson, matching JSON keys to the public field
 * names, so renaming a field stops that key from being read.
 */
package com.telvetra.app.qmotor.modle.get;

import com.google.gson.Gson;

import org.json.JSONObject;

public class LinesListBean {
	public String id;

	public String name;

	public String trip_distance;

	public String start_time;

	public String duration;

	public String apply_num;

	public String member_limit;

	public String pic;

	public String type;
	
	public String user_group_id;


	/**
	 * Returns null for null input; keys absent from the JSON leave their fields null.
	 */
	public static LinesListBean fromJson(JSONObject jsonObject) {
		LinesListBean linesListBean = null;
		if (jsonObject != null) {
			linesListBean = new Gson().fromJson(jsonObject.toString(),
					LinesListBean.class);
		}
		return linesListBean;
	}
}
