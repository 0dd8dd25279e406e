package com.telvetra.app.qmotor.modle.send;

/** Parameters of a request; ParamsUtils sends the fields as JSON, so their names are the keys. */
public class TokenBean {
	private String token, dataId;

	public void setToken(String token) {
		this.token = token;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
}
