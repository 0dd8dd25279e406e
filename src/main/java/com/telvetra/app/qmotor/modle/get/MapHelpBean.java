/*
 * Parses one entry from a JSONObject with Gson into public fields named after the JSON keys.
 */
package com.telvetra.app.qmotor.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class MapHelpBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String id;				//标识
	public String name;				//商家名字
	public String merchant_pic;		//商家图标
	public String address;			//商家的具体地址
	/**
	 * Unlike the other fields these are doubles, so an absent key leaves 0.0 and a value that
	 * isn't numeric makes Gson throw out of fromJson.
	 */
	public double longitude;		//经度
	public double latitude;			//纬度
	public String distance;			//与当前位置的距离
	
	public static MapHelpBean fromJson(JSONObject jsonObject) {
		MapHelpBean helper = null;
		if (jsonObject != null) {
			helper = new Gson().fromJson(jsonObject.toString(),MapHelpBean.class);
		}
		return helper;
	}
	
	
}
