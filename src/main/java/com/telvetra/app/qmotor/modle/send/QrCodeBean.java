/*
 * Holds the result of a scanned QR code as four strings: an action, an action id, the value for
 * that action and an extra parameter. Names differ from fields; for example, getQrActionName
 * returns qr_act_id. It is Serializable with a fixed version id.
 */
package com.telvetra.app.qmotor.modle.send;

import java.io.Serializable;

/**
 * 二维条码结果数据
 */
public class QrCodeBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * No value is validated, and each field stays null until its setter runs.
	 */
	private String qr_action;
	private String qr_act_id;
	private String qr_act_info;
	private String qr_act_ext;
	
	/**
	 * 获取结果动作
	 * @return
	 */
	public String getQrAction() {
		return qr_action;
	}
	
	/**
	 * 设置结果动作
	 * @param qr_action
	 */
	public void setQrAction(String qr_action) {
		this.qr_action = qr_action;
	}
	
	/**
	 * 获取动作名称
	 * @return
	 */
	public String getQrActionName() {
		return qr_act_id;
	}
	
	/**
	 * 设置动作名称
	 * @param qr_act_id
	 */
	public void setQrActionName(String qr_act_id) {
		this.qr_act_id = qr_act_id;
	}
	
	/**
	 * 获取动作对应的值
	 * @return
	 */
	public String getQrActionInfo() {
		return qr_act_info;
	}
	
	/** 设置动作对应的值
	 * @param qr_act_info
	 */
	public void setQrActionInfo(String qr_act_info) {
		this.qr_act_info = qr_act_info;
	}
	
	/**
	 * 获取扩展参数
	 * @return
	 */
	public String getQrActExt() {
		return qr_act_ext;
	}
	
	/**
	 * 设置扩展参数
	 * @param qr_act_ext
	 */
	public void setQrActExt(String qr_act_ext) {
		this.qr_act_ext = qr_act_ext;
	}
	
}
