/*
 * Holds one entry of a product list: ids, icon, names, price, address and text flags, all strings
 * that start null. Each getter returns what its setter last stored, with no parsing or checks. It
 * is Serializable with a fixed version id.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;

/**
 * 商品列表
 */
public class SuperMarketList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * xiaoliang and soldCount are separate fields with separate accessors; setting one never
	 * changes the other.
	 */
	private String market_id, market_icon, market_name, shop_name, xiaoliang, price, address, is_baoyou, soldCount;

	public String getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(String soldCount) {
		this.soldCount = soldCount;
	}

	public String getMarketId() {
		return market_id;
	}

	public void setMarketId(String market_id) {
		this.market_id = market_id;
	}

	public String getMarketIcon() {
		return market_icon;
	}

	public void setMarketIcon(String market_icon) {
		this.market_icon = market_icon;
	}

	public String getMarketName() {
		return market_name;
	}

	public void setMarketName(String market_name) {
		this.market_name = market_name;
	}

	public String getShopName() {
		return shop_name;
	}

	public void setShopName(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getXiaoliang() {
		return xiaoliang;
	}

	public void setXiaoliang(String xiaoliang) {
		this.xiaoliang = xiaoliang;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * The flag is a string, not a boolean, so callers must compare text values rather than test it
	 * directly.
	 */
	public String getIs_Baoyou() {
		return is_baoyou;
	}

    public void setIs_Baoyou(String is_baoyou) {
        this.is_baoyou = is_baoyou;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
