/*
 * Keeps the three chosen filter values, brandName, memLimit and weightLimit, as Strings. Being
 * Serializable, the choice can be put into an Intent or a Bundle as one object, and a filter that
 * was never chosen reads null.
 */
package com.telvetra.app.qmotor.modle.send;

import java.io.Serializable;

/** The filter chosen on the car rent screen. */
public class RentSelectedBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brandName, memLimit, weightLimit;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getMemLimit() {
		return memLimit;
	}

	public void setMemLimit(String memLimit) {
		this.memLimit = memLimit;
	}

	public String getWeightLimit() {
		return weightLimit;
	}

	public void setWeightLimit(String weightLimit) {
		this.weightLimit = weightLimit;
	}
}
