package com.telvetra.app.network.http;

import com.google.gson.Gson;
import com.telvetra.app.qmotor.modle.send.QrCodeBean;

/**
 * Text of the app's QR codes: a QrCodeBean as JSON (qr_action, qr_act_id, qr_act_info,
 * qr_act_ext), so a scanner reads it back with Gson into a QrCodeBean.
 */
public class QrCodeUtils {

	public static String buildQrCode(String action, String actionId, String actionInfo, String actionExt) {
		QrCodeBean bean = new QrCodeBean();
		bean.setQrAction(action);
		bean.setQrActionName(actionId);
		bean.setQrActionInfo(actionInfo);
		bean.setQrActExt(actionExt);
		return new Gson().toJson(bean);
	}
}
