package com.telvetra.app.qmotor.modle.send;

/** Parameters of a request; ParamsUtils sends the fields as JSON, so their names are the keys. */
public class DeleteBean {
	private String token, deleteId;

	public void setToken(String token) {
		this.token = token;
	}

	public void setDeleteId(String deleteId) {
		this.deleteId = deleteId;
	}
}
