// Stand-in for the ZBar scanner's CaptureActivity (the camera is a device): the scanned text is typed in, and a sign-in code is broadcast as "QrCodeSignIn".
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.QrCodeBean;

public class CaptureActivity extends Activity implements View.OnClickListener {
	/** Broadcast that SignInDetailsActivity listens for, with the read code under EXTRA_QR_INFO. */
	public static final String ACTION_SIGN_IN = "QrCodeSignIn";
	public static final String EXTRA_QR_INFO = "QrInfo";

	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbar_capture);
		input = (EditText) findViewById(R.id.zbar_input);
		findViewById(R.id.zbar_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		QrCodeBean bean = parse(input.getText().toString().trim());
		if (bean == null || bean.getQrAction() == null) {
			Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!"sign_in".equals(bean.getQrAction())) {
			Toast.makeText(this, "此二维码不是签到码", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(ACTION_SIGN_IN);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_QR_INFO, bean);
		sendBroadcast(intent);
		finish();
	}

	/** The app's codes are a QrCodeBean as JSON (see QrCodeUtils); anything else reads as null. */
	private static QrCodeBean parse(String text) {
		try {
			return new Gson().fromJson(text, QrCodeBean.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
