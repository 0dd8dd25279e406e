/*
 * Serializable record of one partner user, with getter and setter pairs that map onto differently
 * named fields.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class ParterUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String im_user_id;

	private String name;

	private String nickname;

	private String mobile;

	private String portrait_file;

	public String getParterId() {
		return id;
	}

	/**
	 * The argument, named hx_username, is stored in id; im_user_id is set only through
	 * setHxUserName.
	 */
	public void setParterId(String hx_username) {
		this.id = hx_username;
	}
	
	public void setParterName(String name){
		this.name=name;
	}
	
	public String getParterName(){
		return name;
	}

	public String getHxUserName() {
		return im_user_id;
	}

	public void setHxUserName(String name) {
		this.im_user_id = name;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * The Avatar pair reads and writes portrait_file, while name and nickname are two separate
	 * fields with their own pairs.
	 */
	public String getAvatar() {
		return portrait_file;
	}

	public void setAvatar(String portrait_file) {
		this.portrait_file = portrait_file;
	}

}
