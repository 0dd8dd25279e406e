/*
 * Holds one motorcycle entry as five strings behind plain getters and setters, with no logic.
 */
package com.telvetra.app.qmotor.modle.get;

public class UserMotoBean {
	private String id;
	private String motoname;
	/**
	 * is_current is kept as text, so a caller must compare the string itself rather than read a
	 * boolean; nothing here keeps only one entry current.
	 */
	private String is_current;// 是否当前用车
	private String pic;
	private String brandname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMotoname() {
		return motoname;
	}

	public void setMotoname(String motoname) {
		this.motoname = motoname;
	}

	public String getIs_current() {
		return is_current;
	}

	public void setIs_current(String is_current) {
		this.is_current = is_current;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
}
