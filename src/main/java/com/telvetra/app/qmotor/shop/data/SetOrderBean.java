/*
 * Holds one confirmed order line: merchant, goods and item ids with their names, an icon, color
 * and size descriptions, a price, a quantity and a stock count. Strings start null and the two
 * ints start at 0. Nothing here checks quantity against stock, so any such limit must be enforced
 * by the caller. It is Serializable with a fixed version id.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;

/**
 * 确认订单bean
 */
public class SetOrderBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Price is text while quantity is an int, so computing a line total needs the price parsed
     * first.
     */
    private String merchant_id, merchant_name, goods_id, goods_name, goods_icon, goods_item_id,
            goods_attr_color_desc, price, goods_attr_size_desc;
    /**
     * Both read 0 until set.
     */
    private int quantity, stock;

    public String getMerchantId() {
        return merchant_id;
    }

    public void setMerchantId(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    /**
     * Reads and writes merchant_name despite the spelling.
     */
    public String getMerchatName() {
        return merchant_name;
    }

    public void setMerchatName(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getGoodsId() {
        return goods_id;
    }

    public void setGoodsId(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoodsName() {
        return goods_name;
    }

    public void setGoodsName(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoodsIcon() {
        return goods_icon;
    }

    public void setGoodsIcon(String goods_icon) {
        this.goods_icon = goods_icon;
    }

    public String getGoodsItemId() {
        return goods_item_id;
    }

    public void setGoodsItemId(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    /**
     * Color and size accessors map to goods_attr_color_desc and goods_attr_size_desc.
     */
    public String getColorDesc() {
        return goods_attr_color_desc;
    }

    public void setColorDesc(String goods_attr_color_desc) {
        this.goods_attr_color_desc = goods_attr_color_desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSizeDesc() {
        return goods_attr_size_desc;
    }

    public void setSizeDesc(String goods_attr_size_desc) {
        this.goods_attr_size_desc = goods_attr_size_desc;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

}
