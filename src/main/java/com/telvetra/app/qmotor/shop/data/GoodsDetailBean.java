/*
 * Holds one product's detail as plain mutable state: text for ids, names, pictures, prices and
 * counts, an optional seller record and a list of banner items from the flyco widget library.
 * Nothing is computed or checked, and each getter returns whatever its setter last stored. Most
 * string fields start as empty strings, so they read "" before any set. is_collection, sellerInfo
 * and picture start null, so callers must check those. Unlike the order beans in this package, it
 * does not implement Serializable.
 */
package com.telvetra.app.qmotor.shop.data;

import com.flyco.widget.BannerItem;

import java.util.List;

/**
 * 商品详情实体类
 */
public class GoodsDetailBean {
	/**
	 * Prices and counts are kept as text, so any arithmetic needs parsing by the caller.
	 * is_collection is the one string here with no initializer and reads null until set.
	 */
	private String id = "", is_collection, desc = "", orignalprice = "", realPrice = "",
			goodsname = "", shopid = "", shopname = "", shoppic = "", goodspic = "";

	/**
	 * Stays null until setSellerInfo is called, so code reading seller fields must check for null
	 * first.
	 */
	private SellerInfo sellerInfo = null;

	private String expressPrice = "", soldCount = "";

	/**
	 * Null until set. getPicture hands back this same list object, so changes made through it also
	 * change this bean.
	 */
	private List<BannerItem> picture;

	/**
	 * Reads the field goodsname; the accessor and the field differ in case.
	 */
	public String getGoodsName() {
		return goodsname;
	}

	public String getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(String is_collection) {
		this.is_collection = is_collection;
	}

	public void setGoodsName(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getShopId() {
		return shopid;
	}

	public void setShopId(String shopid) {
		this.shopid = shopid;
	}

	public String getShopName() {
		return shopname;
	}

	public void setShopName(String shopname) {
		this.shopname = shopname;
	}

	public String getShopPic() {
		return shoppic;
	}

	public void setShopPic(String shoppic) {
		this.shoppic = shoppic;
	}

	public String getGoodsPic() {
		return goodspic;
	}

	public void setGoodsPic(String goodspic) {
		this.goodspic = goodspic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOrignalprice() {
		return orignalprice;
	}

	public void setOrignalprice(String orignalprice) {
		this.orignalprice = orignalprice;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	public String getExpressPrice() {
		return expressPrice;
	}

	public void setExpressPrice(String expressPrice) {
		this.expressPrice = expressPrice;
	}

	public String getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(String soldCount) {
		this.soldCount = soldCount;
	}

	public List<BannerItem> getPicture() {
		return picture;
	}

	public void setPicture(List<BannerItem> picture) {
		this.picture = picture;
	}

    public SellerInfo getSellerInfo() {
        return sellerInfo;
    }

    public void setSellerInfo(SellerInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
    }


}
