package com.telvetra.app.qmotor.modle.send;

/** Parameters of a request; ParamsUtils sends the fields as JSON, so their names are the keys. */
public class LoadMoreBean {
	private String token, dataId;
	private int page;

	public void setToken(String token) {
		this.token = token;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
