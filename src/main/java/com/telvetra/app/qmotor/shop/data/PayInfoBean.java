/*
 * Carries an order's number, total fee and creation time as Strings. Being Serializable, it can
 * travel in an Intent or a Bundle, and the fee must be parsed before any arithmetic.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;

/** What the pay screen needs of an order (getPayInfo, getTrainingPayInfo). */
public class PayInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderNo, totalFee, createTime;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
