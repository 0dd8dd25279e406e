/*
 * Holds the seller record attached to a product detail: ids, names, a portrait file, email, an IM
 * user id and two shipping amounts. Every field is a string that starts null, and each getter
 * returns exactly what its setter stored. It does not implement Serializable.
 */
package com.telvetra.app.qmotor.shop.data;

public class SellerInfo {
    private String seller_id;
    private String nickName;
    private String userName;
    /**
     * Fee and free-shipping threshold are both text, so a caller comparing them must parse each
     * first; nothing here relates the two.
     */
    private String trans_fee;
    private String trans_free_threshold;
    private String portrait_file;
    private String email;
    private String im_user_id;

    public String getSellerId() {
        return seller_id;
    }

    public void setSellerId(String seller_id) {
        this.seller_id = seller_id;
    }

    /**
     * Returns nickName, not userName; the two names are stored separately.
     */
    public String getSellerName() {
        return nickName;
    }

    public void setSellerName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTrans_fee() {
        return trans_fee;
    }

    public void setTrans_fee(String trans_fee) {
        this.trans_fee = trans_fee;
    }

    public String getTrans_free_threshold() {
        return trans_free_threshold;
    }

    public void setTrans_free_threshold(String trans_free_threshold) {
        this.trans_free_threshold = trans_free_threshold;
    }

    public String getPortrait_file() {
        return portrait_file;
    }

    public void setPortrait_file(String portrait_file) {
        this.portrait_file = portrait_file;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String im_user_id) {
        this.im_user_id = im_user_id;
    }
}
