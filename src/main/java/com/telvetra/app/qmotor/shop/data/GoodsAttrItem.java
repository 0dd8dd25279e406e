/*
 * Ties a goods id to a color attribute id and a size attribute id, with a price, stock, readable
 * color and size text, and an item name. Price and stock are strings here, whereas CarGoodsDetails
 * keeps them as double and int.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;

/**
 * 商品属性数据实体类
 */
public class GoodsAttrItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * id is read through getDataId and goods_id through getGoodsId; the two are separate values.
	 */
	private String id, goods_id, item_name;
	private String color_attr_id, size_attr_id;
	/**
	 * Kept as text, so a numeric value such as "12.50" must be parsed by the caller; a null or
	 * non-numeric value passes through unchanged.
	 */
	private String real_price, stock;
	/**
	 * Readable labels; the matching ids are color_attr_id and size_attr_id.
	 */
	private String color, size;
	
	public String getDataId() {
		return id;
	}
	
	public void setDataId(String id) {
		this.id = id;
	}
	
	public void setGoodsId(String goods_id) {
		this.goods_id = goods_id;
	}
	
	/**
	 * 获取商品id
	 * @return
	 */
	public String getGoodsId() {
		return goods_id;
	}
	
	public void setColorId(String color_attr_id) {
		this.color_attr_id = color_attr_id;
	}
	
	/**
	 * 获取颜色id
	 * @return
	 */
	public String getColorId() {
		return color_attr_id;
	}
	
	/**
	 * 获取尺寸id
	 * @return
	 */
	public String getSizeId() {
		return size_attr_id;
	}
	
	public void setSizeId(String size_attr_id) {
		this.size_attr_id = size_attr_id;
	}
	
	/**
	 * 获取商品价格
	 * @return
	 */
	public String getRealPrice() {
		return real_price;
	}
	
	public void setRealPrice(String real_price) {
		this.real_price = real_price;
	}
	
	/**
	 * 获取商品库存
	 * @return
	 */
	public String getStock() {
		return stock;
	}
	
	public void setStock(String stock) {
		this.stock = stock;
	}
	
	/**
	 * 获取颜色描述
	 * @return
	 */
	public String getColor() {
		return color;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
	/**
	 * 获取尺寸描述
	 * @return
	 */
	public String getSize() {
		return size;
	}
	
	public void setSize(String size) {
		this.size = size;
	}
	
	public String getItemName() {
		return item_name;
	}
	
	public void setItemName(String item_name) {
		this.item_name = item_name;
	}
	
}
