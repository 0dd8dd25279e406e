/*
 * Describes one motorcycle model: model and brand ids, model, motorcycle and brand names, a logo,
 * a reference price, a description, a time string and two picture lists. Prices and times are kept
 * as text and are not parsed here. MotoBrand holds these objects in its model list, and both
 * classes are Serializable.
 */
package com.telvetra.app.qmotor.moto.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 摩托车子型号数据
 */
public class MotoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * time and desc start as "", so their getters return an empty string instead of null until
	 * set; the other string fields start null.
	 */
	private String time = "";
	private String moto_brand_id;
	
	/** 子型号id */
	private String moto_model_id;
	
	/** 子型号名称 */
	private String moto_model_name;
	
	/** 子型号logo */
	private String moto_model_logo;
	
	/** 子型号参考价格 */
	private String moto_model_price;
	
	/** 图片 */
	private ArrayList<String> pic_medium, pic_original;
	
	private String desc = "";
	
	/**
	 * Set separately from moto_brand_id, and nothing in this class checks that the name matches
	 * the id.
	 */
	private String moto_name, moto_brand_name;
	
	
	
	public String getMoto_brand_id() {
		return moto_brand_id;
	}

	public void setMoto_brand_id(String moto_brand_id) {
		this.moto_brand_id = moto_brand_id;
	}
	
	/**
	 * getPics returns pic_medium and getOriginalPics returns pic_original. Both return the stored
	 * lists, so edits by the caller change this model.
	 */
	public ArrayList<String> getPics() {
		return pic_medium;
	}
	
	public void setPics(ArrayList<String> pic_medium) {
		this.pic_medium = pic_medium;
	}
	
	public ArrayList<String> getOriginalPics() {
		return pic_original;
	}
	
	public void setOriginalPics(ArrayList<String> pic_original) {
		this.pic_original = pic_original;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 获取子型号id
	 * @return
	 */
	public String getMotoModelId() {
		return moto_model_id;
	}
	
	/**
	 * 设置子型号id
	 * @param moto_model_id
	 */
	public void setMotoModelId(String moto_model_id) {
		this.moto_model_id = moto_model_id;
	}
	
	/**
	 * 获取子型号名称
	 * @return
	 */
	public String getMotoModelName() {
		return moto_model_name;
	}
	
	/**
	 * 设置子型号名称
	 * @param moto_model_name
	 */
	public void setMotoModelName(String moto_model_name) {
		this.moto_model_name = moto_model_name;
	}
	
	/**
	 * 获取子型号logo
	 * @return
	 */
	public String getMotoModelLogo() {
		return moto_model_logo;
	}
	
	/**
	 * 设置子型号logo
	 * @param moto_model_logo
	 */
	public void setMotomodelLogo(String moto_model_logo) {
		this.moto_model_logo = moto_model_logo;
	}
	
	/**
	 * 获取子型号价格
	 * @return
	 */
	public String getMotoModelPrice() {
		return moto_model_price;
	}
	
	/**
	 * 设置子型号价格
	 * @param moto_model_price
	 */
	public void setMotoModelPrice(String moto_model_price) {
		this.moto_model_price = moto_model_price;
	}
	
	/**
	 * 获取摩托车名称
	 * @return
	 */
	public String getMotoName() {
		return moto_name;
	}
	
	/**
	 * 设置摩托车名称
	 * @param moto_name
	 */
	public void setMotoName(String moto_name) {
		this.moto_name = moto_name;
	}
	
	/**
	 * 获取摩托车品牌名称
	 * @return
	 */
	public String getMotoBrandName() {
		return moto_brand_name;
	}
	
	/**
	 * 设置摩托车品牌名称
	 * @param moto_brand_name
	 */
	public void setMotoBrandName(String moto_brand_name) {
		this.moto_brand_name = moto_brand_name;
	}
	
}
