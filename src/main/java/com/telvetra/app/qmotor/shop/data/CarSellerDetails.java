/*
 * Represents one seller group in the cart, with an id, name, picture, total price, transport fee,
 * a checked flag, and the seller's CarGoodsDetails list. CarExpAdapter shows that list as the
 * group's children and reads the checked flag for the header mark.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 商品销售商家实体类
 */
public class CarSellerDetails implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/** 商家id、名称、图片 */
	private String merchant_id, merchant_name, merchant_pic;
	/**
	 * Stored as given. total_price is not summed from the goods list here, and trans_fee is kept
	 * apart from it.
	 */
	private double  total_price, trans_fee;
	
	private boolean isChecked = false;
	/**
	 * Must be set before CarExpAdapter uses this seller, since the adapter calls size() on it.
	 * getGoods returns this same list object.
	 */
	private List<CarGoodsDetails> goodsList;
	
	public boolean getChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public String getSellerId() {
		return merchant_id;
	}
	
	public void setSellerId(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	
	public String getSellerName() {
		return merchant_name;
	}
	
	public void setSellerName(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	
	public String getShopPic() {
		return merchant_pic;
	}
	
	public void setShopPic(String merchant_pic) {
		this.merchant_pic = merchant_pic;
	}
	
	public double getTotalPrice() {
		return total_price;
	}
	
	public void setTotalPrice(double total_price) {
		this.total_price = total_price;
	}
	
	public double getTransFee() {
		return trans_fee;
	}
	
	public void setTransFee(double trans_fee) {
		this.trans_fee = trans_fee;
	}
	
	public List<CarGoodsDetails> getGoods() {
		return goodsList;
	}
	
	public void setGoods(List<CarGoodsDetails> goodsList) {
		this.goodsList = goodsList;
	}
	
}
