/*
 * Holds one entry of the user's order list: the order and merchant ids, state, number, creation
 * time, memo, delivery contact, invoice and express text, two money amounts, a stock flag and the
 * goods in the order. Every getter returns its field unchanged, and no method computes or checks
 * anything. Strings and the goods list start null, the doubles start at 0.0 and the int at 0.
 * Several accessors use names other than their fields, so map them by the field each one returns.
 * It is Serializable with a fixed version id.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单信息
 */
public class OrderListData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * State, order number and creation time are kept as raw text; nothing here parses or validates
     * them.
     */
    private String order_id, merchant_id, merchant_name, merchant_pic, state, orderNum, create_time, memo, addressName,
            addressPhone, addressInfo, invoice_title, invoice_detail, expressNo, expressCompany,
            expressType;
    /**
     * Both amounts read 0.0 until set, so an unset amount cannot be told apart from a zero one.
     * They are stored separately, and nothing in this class adds them together.
     */
    private double total_price, trans_fee;
    /**
     * Defaults to 0 when never set.
     */
    private int stock_sign;
    /**
     * Null until setGoods is called; getGoods returns this same list object rather than a copy.
     */
    private List<CarGoodsDetails> goodsList;

    public String getOrderId() {
        return order_id;
    }

    public void setOrderId(String order_id) {
        this.order_id = order_id;
    }

    /**
     * The seller accessors read and write merchant_id and merchant_name.
     */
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

    /**
     * Reads and writes merchant_pic.
     */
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

    public String getCreateTime() {
        return create_time;
    }

    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Reads and writes the field state.
     */
    public String getOrderState() {
        return state;
    }

    public void setOrderState(String state) {
        this.state = state;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Reads and writes addressName despite the accessor spelling.
     */
    public String getAddressnName() {
        return addressName;
    }

    public void setAddressnName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddsPhone() {
        return addressPhone;
    }

    public void setAddsPhone(String addressPhone) {
        this.addressPhone = addressPhone;
    }

    public String getAddsInfo() {
        return addressInfo;
    }

    public void setAddsInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }

    public String getInvoiceTitle() {
        return invoice_title;
    }

    public void setInvoiceTitle(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public String getInvoiceDetails() {
        return invoice_detail;
    }

    public void setInvoiceDetails(String invoice_detail) {
        this.invoice_detail = invoice_detail;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpresstype() {
        return expressType;
    }

    public void setExpresstype(String expressType) {
        this.expressType = expressType;
    }

    public int getStockSign() {
        return stock_sign;
    }

    public void setStockSign(int stock_sign) {
        this.stock_sign = stock_sign;
    }

    /**
     * Reads and writes goodsList.
     */
    public List<CarGoodsDetails> getGoods() {
        return goodsList;
    }

    public void setGoods(List<CarGoodsDetails> goodsList) {
        this.goodsList = goodsList;
    }
}
