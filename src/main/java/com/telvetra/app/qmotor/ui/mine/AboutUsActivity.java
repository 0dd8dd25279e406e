/*
 * Shows a titled text page. When the "type" extra is "club", the title is set to the club charter
 * and the text comes from the club_rules extra; any other type leaves the layout's own text.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

/**
 * 关于页面
 * 
 */
public class AboutUsActivity extends BaseFragmentActivity{

	private TextView title , content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_about_us);
	}

	@Override
	protected void onInit() {
		title=(TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
	}
	@Override
	protected void onData() {
		String type = getIntent().getStringExtra("type");
		// The "type" extra must be present, because equals is called on it directly.
		if(type.equals("club")){
			String club_rules = getIntent().getStringExtra("club_rules");
			title.setText("俱乐部章程");
			content.setText(club_rules);
		}
	}
	
	
	/**************************** 公共点击事件 *****************************/
	
	public void finish(View v) {
		// Its View parameter fits the signature of a layout click handler.
		finish();
	}
	
}
