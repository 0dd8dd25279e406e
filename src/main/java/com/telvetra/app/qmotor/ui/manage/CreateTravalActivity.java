/*
 * Shows three trip-length choices and opens EditTravalListActivity in create mode for whichever
 * one is tapped. Each choice sends "long", "mid" or "short" as Traval_Type, always together with
 * from="create". The screen registers itself with ActivitiesManager in onInit and removes itself
 * in onDestroy.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

/**
 * 创建游记的类型列表
 */
public class CreateTravalActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout longTravalRl;
	private RelativeLayout middleTravalRl;
	private RelativeLayout shortTravalRl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_traval_manage);
	}

	@Override
	protected void onInit() {
		// Paired with the pop in onDestroy, so the manager drops this screen when it is destroyed.
		ActivitiesManager.getInstance().push(this);
		longTravalRl = (RelativeLayout) findViewById(R.id.long_traval_rl);
		middleTravalRl = (RelativeLayout) findViewById(R.id.middle_traval_rl);
		shortTravalRl = (RelativeLayout) findViewById(R.id.short_traval_rl);
		
		longTravalRl.setOnClickListener(this);
		middleTravalRl.setOnClickListener(this);
		shortTravalRl.setOnClickListener(this);
	}

	@Override
	protected void onData() {
	}
	
	@Override
	protected void onDestroy() {
		ActivitiesManager.getInstance().pop(this);
		super.onDestroy();
	}
	
	public void finish(View view) {
		this.finish();
	}

	
	@Override
	public void onClick(View v) {
		// The intent is built before the switch, but only the three rows start it; a click on any
		// other view opens nothing.
		Intent intent = new Intent(this, EditTravalListActivity.class);
		switch (v.getId()) {
		case R.id.long_traval_rl:
				intent.putExtra("Traval_Type", "long");
				intent.putExtra("from", "create");
				startActivity(intent);
			break;
		case R.id.middle_traval_rl:
			intent.putExtra("Traval_Type", "mid");
			intent.putExtra("from", "create");
			startActivity(intent);
	
			break;
		case R.id.short_traval_rl:
			intent.putExtra("Traval_Type", "short");
			intent.putExtra("from", "create");
			startActivity(intent);
	
			break;
		default:
			break;
		}
	}
}
