/*
 * Serializable profile of one user: account and login data, contact details, identity and vehicle
 * verification fields, and a motorcycle. Each field is reached through its own getter and setter
 * pair, many named differently from the field, and nothing is validated or derived. An instance
 * carries its token along with the rest of its state.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String moto_id;//摩托车车型id
	/**
	 * moto_brand and moto_brand_id start as empty strings, so their getters return "" rather than
	 * null until set, while every other instance field starts as null.
	 */
	private String moto_brand="";
	private String moto_name;//摩托车车型
	private String moto_brand_id="";//摩托车品牌id

	private String user_id;
	/**
	 * token is neither transient nor otherwise excluded, so Java serialization of a UserInfo
	 * writes it out together with the profile.
	 */
	private String token;

	private String ym_user_id;
	private String hx_username;

	private String name;
	private String avatar;

	private String mobile;
	private String email;
	private String login_type;
	private String nickname;
	private String sex;
	private String age;

	/**
	 * Each of these verification fields is set on its own; changing a state field does not clear
	 * failed_desc or the stored numbers and image paths.
	 */
	private String id_no;
	private String car_no;
	private String idCard_url;
	private String car_url;
	private String idConfirmState;
	private String carConfirmState;
	private String card_type;
	private String failed_desc;

	private String address;
	
	private String id_confirm_name;
	private String car_confirm_name;
	
	

	

	public String getMoto_brand_id() {
		return moto_brand_id;
	}

	public void setMoto_brand_id(String moto_brand_id) {
		this.moto_brand_id = moto_brand_id;
	}

	public String getId_confirm_name() {
		return id_confirm_name;
	}

	public void setId_confirm_name(String id_confirm_name) {
		this.id_confirm_name = id_confirm_name;
	}

	public String getCar_confirm_name() {
		return car_confirm_name;
	}

	public void setCar_confirm_name(String car_confirm_name) {
		this.car_confirm_name = car_confirm_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	/**
	 * The IdCardPic and CarPic pairs read and write idCard_url and car_url, and IdCardNo and CarNo
	 * reach id_no and car_no.
	 */
	public String getIdCardPic() {
		return idCard_url;
	}

	public void setIdCardPic(String ImagePath) {
		this.idCard_url = ImagePath;
	}

	public String getCarPic() {
		return car_url;
	}

	public void setCarPic(String ImagePath) {
		this.car_url = ImagePath;
	}

	public String getFailed_desc() {
		return failed_desc;
	}

	public void setFailed_desc(String failed_desc) {
		this.failed_desc = failed_desc;
	}

	public String getIdCardNo() {
		return id_no;
	}

	public void setIdCardNo(String idCardNo) {
		this.id_no = idCardNo;
	}

	public String getCarNo() {
		return car_no;
	}

	public void setCarNo(String carNo) {
		this.car_no = carNo;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * RealName reaches name and Headicon reaches avatar; nickname is a separate field with its own
	 * pair.
	 */
	public String getRealName() {
		return name;
	}

	public void setRealName(String realName) {
		this.name = realName;
	}

	/**
	 * HxUsername and YmUserId wrap hx_username and ym_user_id as two independent ids.
	 */
	public String getHxUsername() {
		return hx_username;
	}

	public void setHxUsername(String hxUsername) {
		this.hx_username = hxUsername;
	}

	public String getYmUserId() {
		return ym_user_id;
	}

	public void setYmUserId(String ymUserId) {
		this.ym_user_id = ymUserId;
	}

	public String getHeadicon() {
		return avatar;
	}

	public void setHeadicon(String headicon) {
		this.avatar = headicon;
	}

	public String getLoginType() {
		return login_type;
	}

	public void setLoginType(String loginType) {
		this.login_type = loginType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIdConfirmState() {
		return idConfirmState;
	}

	public void setIdConfirmState(String idConfirmState) {
		this.idConfirmState = idConfirmState;
	}

	public String getCarConfirmState() {
		return carConfirmState;
	}

	public void setCarConfirmState(String carConfirmState) {
		this.carConfirmState = carConfirmState;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The Moto pairs use camel-case names for moto_id, moto_brand and moto_name, while
	 * moto_brand_id keeps its own snake-case accessors above.
	 */
	public String getMotoId() {
		return moto_id;
	}

	public void setMotoId(String moto_id) {
		this.moto_id = moto_id;
	}

	public String getMotoBrand() {
		return moto_brand;
	}

	public void setMotoBrand(String moto_brand) {
		this.moto_brand = moto_brand;
	}

	public String getMotoName() {
		return moto_name;
	}

	public void setMotoName(String moto_name) {
		this.moto_name=moto_name;
	}

}
