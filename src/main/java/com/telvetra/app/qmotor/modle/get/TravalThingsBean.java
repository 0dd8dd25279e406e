/*
 * Holds one checklist entry: its name, description, quantity, group name and two flags, is_nessary
 * and is_setok. The flags and num are Strings, so their meaning is up to the reading code;
 * TravalSendBean carries the same keys except desc.
 */
package com.telvetra.app.qmotor.modle.get;

/** A thing on a travel checklist. */
public class TravalThingsBean {
	private String name, desc, is_nessary, num, list_name, is_setok;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIs_nessary() {
		return is_nessary;
	}

	public void setIs_nessary(String is_nessary) {
		this.is_nessary = is_nessary;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getList_name() {
		return list_name;
	}

	public void setList_name(String list_name) {
		this.list_name = list_name;
	}

	public String getIs_setok() {
		return is_setok;
	}

	public void setIs_setok(String is_setok) {
		this.is_setok = is_setok;
	}
}
