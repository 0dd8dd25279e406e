/*
 * Shows a title and a text body passed as intent extras under TEXT_TITLE and TEXT_CONTENT, and
 * closes at once if the title is null or empty.
 */
package com.telvetra.app.qmotor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

/**
 * 文本内容展示页面
 * 
 */
public class TextViewShowActivity extends BaseFragmentActivity {

	public static String TEXT_TITLE = "text_title";
	public static String TEXT_CONTENT = "text_content";
	private TextView txTitle;
	private TextView txContent;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_textview_show);
	}

	@Override
	protected void onInit() {
		txTitle = (TextView) findViewById(R.id.Text_title);
		txContent = (TextView) findViewById(R.id.Text_content);

	}

	@Override
	protected void onData() {
		String strTitle = getIntent().getStringExtra(TEXT_TITLE);
		if (strTitle == null || TextUtils.isEmpty(strTitle)) {
			finish();
		} else {
			// The content extra is not checked; appending "" turns a missing one into the literal
			// text "null".
			txTitle.setText(strTitle + "");
			String strContent = getIntent().getStringExtra(TEXT_CONTENT);
			txContent.setText(strContent + "");
		}
	}

	public void onBack(View v) {
		finish();
	}
}
