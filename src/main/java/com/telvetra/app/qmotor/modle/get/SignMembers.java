/*
 * Links one sign-in id and time to a ParterUser with an int checked flag; the class is not
 * Serializable, though the ParterUser it holds is.
 */
package com.telvetra.app.qmotor.modle.get;

public class SignMembers {
	// "sign_time": "", 签到时间
	// "is_checked": "", 是否已签到

	private String sign_in_id;

	private String sign_time;

	/**
	 * Being an int, an unset flag reads as 0 rather than null.
	 */
	private int is_checked;

	private ParterUser user;

	public String getSignId() {
		return sign_in_id;
	}

	public void setSignId(String signId) {
		this.sign_in_id = signId;
	}

	public String getSignTime() {
		return sign_time;
	}

	public void setSignTime(String signTime) {
		this.sign_time = signTime;
	}

	public int getChecked() {
		return is_checked;
	}

	public void setChecked(int checked) {
		this.is_checked = checked;
	}

	public ParterUser getParter() {
		return user;
	}

	public void setParter(ParterUser parter) {
		this.user = parter;
	}

}
