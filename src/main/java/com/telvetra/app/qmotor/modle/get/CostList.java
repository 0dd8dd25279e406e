/*
 * Serializable record of one cost entry: ids, value, type name, creation time, icon file and
 * remark, each a String. Accessors rename fields; for example, getCostValue reads value and
 * getMessage and setMessage read and write remark.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class CostList implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String cost_type_id;
	/**
	 * The amount is kept as text, so sums or comparisons need the caller to parse it first.
	 */
	private String value;
	private String type_name;
	private String create_time;
	private String icon_file;
	private String remark;
	public String getCostId() {
		return id;
	}
	public void setCostId(String id) {
		this.id = id;
	}
	public String getCostTypeId() {
		return cost_type_id;
	}
	public void setCostTypeId(String cost_type_id) {
		this.cost_type_id = cost_type_id;
	}
	public String getCostValue() {
		return value;
	}
	public void setCostValue(String value) {
		this.value = value;
	}
	public String getTypeName() {
		return type_name;
	}
	public void setTypeName(String type_name) {
		this.type_name = type_name;
	}
	public String getCreateTime() {
		return create_time;
	}
	public void setCreateTime(String create_time) {
		this.create_time = create_time;
	}
	public String getCostIcon() {
		return icon_file;
	}
	public void setCostIcon(String icon_file) {
		this.icon_file = icon_file;
	}
	public String getMessage() {
		return remark;
	}
	public void setMessage(String message) {
		this.remark = message;
	}
	
	
}
