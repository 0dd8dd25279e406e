/*
 * Represents one cart line item with ids, name, picture, color and size text, unit and total
 * price, stock, quantity, and header and back-state ints. It also holds a link to its
 * CarSellerDetails. The checked flag starts false, and CarExpAdapter reads it to draw each row's
 * check mark, along with name, price and quantity. The class is Serializable with a fixed version
 * id.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;

/**
 * 购物车商品数据实体类
 */
public class CarGoodsDetails implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * These ints default to 0 until set, and nothing here keeps quantity within stock or at least
	 * 1.
	 */
	private int quantity,stock,header,backSt;
	private String back_id,goods_id, goods_name, createtime,
				   goods_pic, goods_attr_color_desc, goods_attr_size_desc, goods_item_id;
	/**
	 * Both prices are stored separately. The total is not computed from quantity times real_price,
	 * so setQuantity(3) leaves getTotalPrice unchanged.
	 */
	private double total_price, real_price;
	
	/**
	 * Points back to the owning seller, which can also list this item. Java serialization writes a
	 * shared object once, so this two-way link survives a round trip.
	 */
	private CarSellerDetails seller = null;
	
	private boolean isChecked = false;
	
	public boolean getChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public String getGoodsId() {
		return goods_id;
	}
	
	public void setGoodsId(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getBackId() {
		return this.back_id;
	}
	
	public void setBackId(String back_id) {
		this.back_id = back_id;
	}
	
	/**
	 * 获取商品名称
	 */
	public String getGoodsName() {
		return goods_name;
	}
	
	public void setGoodsName(String goods_name) {
		this.goods_name = goods_name;
	}
	
	/**
	 * 获取颜色描述
	 * @return
	 */
	public String getColorDesc() {
		return goods_attr_color_desc;
	}
	
	public void setColorDesc(String goods_attr_color_desc) {
		this.goods_attr_color_desc = goods_attr_color_desc;
	}
	
	/**
	 * 获取尺寸描述
	 * @return
	 */
	public String getSizeDesc() {
		return goods_attr_size_desc;
	}
	
	public void setSizeDesc(String goods_attr_size_desc) {
		this.goods_attr_size_desc = goods_attr_size_desc;
	}

	public String getItemId() {
		return goods_item_id;
	}

	public void setItemId(String goods_item_id) {
		this.goods_item_id = goods_item_id;
	}

	public String getCreateTime() {
		return createtime;
	}
	
	public void setCreateTime(String createtime) {
		this.createtime = createtime;
	}
	
	public String getGoodsPic() {
		return goods_pic;
	}
	
	public void setGoodsPic(String goods_pic) {
		this.goods_pic = goods_pic;
	}
	
	/**
	 * 获取商品总价
	 * @return
	 */
	public double getTotalPrice() {
		return total_price;
	}
	
	public void setTotalPrice(double total_price) {
		this.total_price = total_price;
	}
	
	/**
	 * 获取商品单价
	 * @return
	 */
	public double getPrice() {
		return real_price;
	}
	
	public void setPrice(double real_price) {
		this.real_price = real_price;
	}
	
	/**
	 * 获取商品库存
	 * @return
	 */
	public int getStock() {
		return stock;
	}
	
	public void setStock(int stock) {
		this.stock = stock;
	}
	
	/**
	 * 获取购买数量
	 * @return
	 */
	public int getQuantity() {
		return quantity;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	/**
	 * 获取商品所属商家
	 * @return
	 */
	public CarSellerDetails getSellerInfo() {
		return seller;
	}
	
	public void setSellerInfo(CarSellerDetails seller) {
		this.seller = seller;
	}
	
	
	public int getHeader() {
		return header;
	}

	public void setHeader(int header) {
		this.header = header;
	}
	
	
	public int getBackState() {
		return backSt;
	}
	
	public void setBackState(int backSt) {
		this.backSt = backSt;
	}


}
