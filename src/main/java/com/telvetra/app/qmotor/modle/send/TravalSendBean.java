package com.telvetra.app.qmotor.modle.send;

/** A thing of a travel checklist as it is saved; sent as JSON, so the fields are the keys. */
public class TravalSendBean {
	private String name, num, is_nessary, is_setok, list_name;

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setIs_nessary(String is_nessary) {
		this.is_nessary = is_nessary;
	}

	public void setIs_setok(String is_setok) {
		this.is_setok = is_setok;
	}

	public void setList_name(String list_name) {
		this.list_name = list_name;
	}
}
