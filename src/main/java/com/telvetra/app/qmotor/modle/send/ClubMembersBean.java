package com.telvetra.app.qmotor.modle.send;

/** Parameters of a request; ParamsUtils sends the fields as JSON, so their names are the keys. */
public class ClubMembersBean {
	private String token, group_Id;
	private int start, end;

	public void setToken(String token) {
		this.token = token;
	}

	public void setGroup_Id(String group_Id) {
		this.group_Id = group_Id;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
