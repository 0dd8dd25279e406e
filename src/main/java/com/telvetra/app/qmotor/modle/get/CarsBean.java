/*
 * Holds one vehicle record as mutable fields, each with a getter and setter, and nothing is
 * checked or converted on the way in or out. Most values, ids and counts included, are strings;
 * is_current is an int and pics holds PicBean entries.
 */
package com.telvetra.app.qmotor.modle.get;

import java.util.List;

public class CarsBean {
    /**
     * Numeric-looking values such as displacement and pics_count stay strings, so callers must
     * parse them. pics_count is stored on its own and is not kept in step with the size of pics.
     */
    private String id, user_id, moto_model_id, brand_id, brand_name, displacement, product_date, moto_model_name, pics_count;
    /**
     * Defaults to 0 until set; the class itself gives no meaning to particular values.
     */
    private int is_current;
    private List<PicBean> pics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMoto_model_id() {
        return moto_model_id;
    }

    public void setMoto_model_id(String moto_model_id) {
        this.moto_model_id = moto_model_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public int getIs_current() {
        return is_current;
    }

    public void setIs_current(int is_current) {
        this.is_current = is_current;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getProduct_date() {
        return product_date;
    }

    public void setProduct_date(String product_date) {
        this.product_date = product_date;
    }

    public String getMoto_model_name() {
        return moto_model_name;
    }

    public void setMoto_model_name(String moto_model_name) {
        this.moto_model_name = moto_model_name;
    }

    public String getPics_count() {
        return pics_count;
    }

    public void setPics_count(String pics_count) {
        this.pics_count = pics_count;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean; it is null until
     * setPics is called.
     */
    public List<PicBean> getPics() {
        return pics;
    }

    public void setPics(List<PicBean> pics) {
        this.pics = pics;
    }
}
