/*
 * Holds one category's id, name, logo and description as Strings. It is not Serializable, so it
 * cannot go into an Intent extra as a Serializable.
 */
package com.telvetra.app.qmotor.shop.data;

/** A goods category (getGoodsTypeList). */
public class GoodsTypeBean {
	private String id, name, logo, desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
