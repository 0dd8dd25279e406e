/*
 * Builds one transport order from a JSONObject through Gson, matching keys to the public fields by
 * name.
 */
package com.telvetra.app.qmotor.modle.get;

import com.google.gson.Gson;

import org.json.JSONObject;

public class TransportFirstStepOrderBean {

	public String id;
	/**
	 * 预计费用
	 */
	public String estimated_fee;
	/**
	 * 实际费用
	 */
	public String total_fee;

	public String user_id;

	public String moto_model_id;

	/**
	 * Dimensions and fees stay strings, so any number parsing falls to the caller.
	 */
	public String height;

	public String width;
	/**
	 * 长
	 */
	public String length;

	public String from_addr;

	public String to_addr;

	public String contact_mobile;

	public String order_no;

	public String st;

	public static TransportFirstStepOrderBean fromJson(
			JSONObject jsonObject) {
		TransportFirstStepOrderBean tFirstStepOrderBean = null;
		// A null argument returns null.
		if (jsonObject != null) {
			tFirstStepOrderBean = new Gson().fromJson(jsonObject.toString(),
					TransportFirstStepOrderBean.class);
		}
		return tFirstStepOrderBean;
	}
}
