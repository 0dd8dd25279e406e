/*
 * Serializable record of one sign-in with its creator and status, where each accessor pair wraps
 * one string field under a different name.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class SignIn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String create_time;

	private String sign_time;

	private String creater_id;

	private String creater;

	private String portrait_file;

	/**
	 * checked and total are strings here, whereas SignMembers keeps its checked flag as an int, so
	 * code moving values between them has to convert.
	 */
	private String checked;

	private String total;

	/**
	 * The SignId pair reaches id, the Avatar pair reaches portrait_file, and the Creater pairs
	 * reach creater_id and creater.
	 */
	public String getSignId() {
		return id;
	}

	public void setSignId(String id) {
		this.id = id;
	}

	public void setCreateTime(String createTime) {
		this.create_time = createTime;
	}

	public String getCreateTime() {
		return create_time;
	}

	public String getSignTime() {
		return sign_time;
	}

	public void setSignTime(String signTime) {
		this.sign_time = signTime;
	}

	public String getCreaterId() {
		return creater_id;
	}

	public void setCreaterId(String createrId) {
		this.creater_id = createrId;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getAvatar() {
		return portrait_file;
	}

	public void setAvatar(String headIcon) {
		this.portrait_file = headIcon;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
