/*
 * Holds one model parameter or care item as eight text fields through plain accessors. The class
 * is not Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

/** A parameter or care item of a motorbike model (getMotoExtraInfoList). */
public class MotoExtraInfoBean {
	/**
	 * type is stored as given, and nothing here branches on it. value, lifespan and the two
	 * suggested intervals are text, so a caller parses them before any arithmetic; for example,
	 * Integer.parseInt on suggest_mile_interval "3000" gives 3000.
	 */
	private String type, name, value, id, lifespan, pic, suggest_time_interval, suggest_mile_interval;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLifespan() {
		return lifespan;
	}

	public void setLifespan(String lifespan) {
		this.lifespan = lifespan;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSuggest_time_interval() {
		return suggest_time_interval;
	}

	public void setSuggest_time_interval(String suggest_time_interval) {
		this.suggest_time_interval = suggest_time_interval;
	}

	public String getSuggest_mile_interval() {
		return suggest_mile_interval;
	}

	public void setSuggest_mile_interval(String suggest_mile_interval) {
		this.suggest_mile_interval = suggest_mile_interval;
	}
}
