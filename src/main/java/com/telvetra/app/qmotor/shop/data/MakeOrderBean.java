/*
 * Collects what placing an order needs: a token, the contact's address, mobile, name and zip code,
 * an invoice title and detail, and one MerchantBean per merchant with that merchant's memo and
 * item lines. All fields start null and no setter checks its input. It is Serializable with a
 * fixed version id, so it can be passed in serialized form, with the merchant list serialized
 * along with it.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 生成订单
 */
public class MakeOrderBean implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable only while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String token, contact_address, contact_mobile, contact_name, contact_zip_code,
            invoice_title, invoice_detail;
    /**
     * Null until set. Serializing a non-null list also serializes each MerchantBean in it.
     */
    private List<MerchantBean> merchant_detail;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Accessor names here do not match their fields; this pair reads and writes contact_address.
     */
    public String getCactAddress() {
        return contact_address;
    }

    public void setCactAddress(String contact_address) {
        this.contact_address = contact_address;
    }

    /**
     * Reads and writes contact_mobile.
     */
    public String getCactmobile() {
        return contact_mobile;
    }

    public void setCactmobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    /**
     * Reads and writes contact_zip_code.
     */
    public String getZipCode() {
        return contact_zip_code;
    }

    public void setZipCode(String contact_zip_code) {
        this.contact_zip_code = contact_zip_code;
    }

    public String getContactName() {
        return contact_name;
    }

    public void setContactName(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getInvoiceTitle() {
        return invoice_title;
    }

    public void setInvoiceTitle(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public String getInvoiceDetail() {
        return invoice_detail;
    }

    public void setInvoiceDetail(String invoice_detail) {
        this.invoice_detail = invoice_detail;
    }

    public List<MerchantBean> getMerchantDetail() {
        return merchant_detail;
    }

    public void setMerchantDetail(List<MerchantBean> merchant_detail) {
        this.merchant_detail = merchant_detail;
    }
}
