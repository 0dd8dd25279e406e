/*
 * Builds one order line through setters only. The setter names differ from the field names; for
 * example, setColor fills goods_attr_color_desc. Since the fields are the keys, it is the field
 * names that reach the request.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;

/**
 * One goods line of an order; sent as JSON, so the fields are the keys (those of
 * app/order/immediate_pay/).
 */
public class MerchantDetailsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type, goods_id, goods_name, goods_attr_color_desc, goods_attr_size_desc,
			goods_item_id;
	/**
	 * An int, so a line whose quantity was never set holds 0, not null.
	 */
	private int quantity;

	public void setType(String type) {
		this.type = type;
	}

	public void setGoodsId(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoodsName(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setColor(String goods_attr_color_desc) {
		this.goods_attr_color_desc = goods_attr_color_desc;
	}

	public void setSize(String goods_attr_size_desc) {
		this.goods_attr_size_desc = goods_attr_size_desc;
	}

	public void setItemId(String goods_item_id) {
		this.goods_item_id = goods_item_id;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
