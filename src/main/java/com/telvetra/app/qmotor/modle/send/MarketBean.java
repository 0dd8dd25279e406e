package com.telvetra.app.qmotor.modle.send;

/** Parameters of a request; ParamsUtils sends the fields as JSON, so their names are the keys. */
public class MarketBean {
	private String type, fit_moto, token, price_order, price_min, price_max, comment_order;
	private int page;

	public void setType(String type) {
		this.type = type;
	}

	public void setFit_moto(String fit_moto) {
		this.fit_moto = fit_moto;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPrice_order(String price_order) {
		this.price_order = price_order;
	}

	public void setPrice_min(String price_min) {
		this.price_min = price_min;
	}

	public void setPrice_max(String price_max) {
		this.price_max = price_max;
	}

	public void setComment_order(String comment_order) {
		this.comment_order = comment_order;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
