/*
 * Serializable group record that Gson fills from JSON, matching JSON keys to the field names
 * exactly as they are spelled.
 */
package com.telvetra.app.im.domain;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 群对象
 */
public class GroupBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String huanxin_id;

	public String pic;

	public String group_name;
	
	public int ID;
	
	public ArrayList<String> tags_arr;
	
	
	public static GroupBean fromJson(JSONObject obj){
		// A null object gives null. Otherwise the object is turned back into text and parsed by a
		// new Gson instance.
		return obj!=null?new Gson().fromJson(obj.toString(), GroupBean.class):null;
	}
}
