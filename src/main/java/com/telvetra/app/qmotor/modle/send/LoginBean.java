package com.telvetra.app.qmotor.modle.send;

/**
 * Parameters of a request; ParamsUtils sends the fields as JSON, so their names are the keys. Also
 * used for registering and for asking a check code.
 */
public class LoginBean {
	private String account, password, type, mobile;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
