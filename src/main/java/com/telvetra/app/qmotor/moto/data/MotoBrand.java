/*
 * Describes one motorcycle brand: its id, name and logo, the list of MotoModel entries under it,
 * and an initial letter. MotoModel also implements Serializable, so the models can be serialized
 * with the brand when the list implementation is serializable.
 */
package com.telvetra.app.qmotor.moto.data;

import java.io.Serializable;
import java.util.List;

/**
 * 摩托车品系信息
 */
public class MotoBrand implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Protected, unlike the other fields, so subclasses can read it directly. It is set only
	 * through setInitialLetter and is not derived from the brand name here.
	 */
	protected String initialLetter;
	
	/** 品系id */
	private String moto_brand_id;
	
	/** 品系名称 */
	private String moto_brand_name;
	
	/** 品系logo */
	private String moto_brand_logo;
	
	/** 品系下的车型列表 */
	private List<MotoModel> modelList;
	
	/**
	 * 获取品系id
	 * @return
	 */
	public String getMotoBrandId() {
		return moto_brand_id;
	}
	
	/**
	 * 设置品系id
	 * @param moto_brand_id
	 */
	public void setMotoBrandId(String moto_brand_id) {
		this.moto_brand_id = moto_brand_id;
	}
	
	/**
	 * 获取品系名称
	 * @return
	 */
	public String getMotoBrandName() {
		return moto_brand_name;
	}
	
	/**
	 * 设置品系名称
	 * @param moto_brand_name
	 */
	public void setMotoBrandName(String moto_brand_name) {
		this.moto_brand_name = moto_brand_name;
	}
	
	/**
	 * 获取品系logo
	 * @return
	 */
	public String getMotoBrandLogo() {
		return moto_brand_logo;
	}
	
	/**
	 * 设置品系logo
	 * @param moto_brand_logo
	 */
	public void setMotoBrandLogo(String moto_brand_logo) {
		this.moto_brand_logo = moto_brand_logo;
	}
	
	/**
	 * 获取子型号列表
	 * @return
	 */
	public List<MotoModel> getMotoBrandModel() {
		return modelList;
	}
	
	/**
	 * 设置子型号列表
	 * @param modelList
	 */
	public void setMotoBrandModel(List<MotoModel> modelList) {
		this.modelList = modelList;
	}

	public String getInitialLetter() {
		return initialLetter;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
	
}
