/*
 * Holds another user's profile together with their bikes: ids, names, contact details, two
 * portrait fields, address and age. Sex and age are kept as Strings, and motoList is a list of
 * UserMotoBean that stays null if never set. It is not Serializable, so it cannot go into an
 * Intent extra as a Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

import java.util.List;

/** Another user's profile with the bikes (getUserDetail). */
public class UserDetailBean {
	private String id, im_user_id, name, nickname, sex, mobile, email, portrait_file, bigPortraitfile,
			address, age;
	private List<UserMotoBean> motoList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Kept apart from id; the two ids are not assumed equal anywhere in this class.
	 */
	public String getIm_user_id() {
		return im_user_id;
	}

	public void setIm_user_id(String im_user_id) {
		this.im_user_id = im_user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPortrait_file() {
		return portrait_file;
	}

	public void setPortrait_file(String portrait_file) {
		this.portrait_file = portrait_file;
	}

	/**
	 * This field breaks the snake_case naming of its neighbours, and its getter and setter follow
	 * the field name as it stands.
	 */
	public String getBigPortraitfile() {
		return bigPortraitfile;
	}

	public void setBigPortraitfile(String bigPortraitfile) {
		this.bigPortraitfile = bigPortraitfile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public List<UserMotoBean> getMotoList() {
		return motoList;
	}

	public void setMotoList(List<UserMotoBean> motoList) {
		this.motoList = motoList;
	}
}
