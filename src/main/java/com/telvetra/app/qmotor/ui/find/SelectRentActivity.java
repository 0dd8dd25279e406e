/*
 * Lets the user set rental filters (member limit, weight limit and brand) and returns them as a
 * "select_rent" broadcast carrying a RentSelectedBean. Earlier choices arrive in the
 * "select_rent_info" extra and prefill the fields in onData. The brand comes from
 * SelectCarBrandActivity, whose result broadcast is caught by a receiver registered in onCreate
 * and unregistered in onDestroy. selected is shared by onData, the receiver, clearButton and
 * onConfirm, and whichever needs it first creates it.
 */
package com.telvetra.app.qmotor.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.RentSelectedBean;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.ui.SelectCarBrandActivity;

/**
 * 租赁 选择页
 *
 */
public class SelectRentActivity extends BaseFragmentActivity{
	private EditText mebersEdt;
	private EditText weightEdt;
	private TextView brandTv;
	private RentCarReceiver receiver = null;
	private MotoBrand brand = null;
	/**
	 * Holds the brand name between the brand broadcast and onConfirm; the brand is never read back
	 * from brandTv.
	 */
	private RentSelectedBean selected = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_select_rent);
		
		IntentFilter intentFilter = new IntentFilter();
		receiver = new RentCarReceiver();
		intentFilter.addAction(SelectCarBrandActivity.BroadAction);
		// Registered in onCreate, before the brand picker can be opened, and paired with
		// unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		mebersEdt = (EditText)findViewById(R.id.member_limit_edt);
		weightEdt = (EditText)findViewById(R.id.weight_limit_edt);
		brandTv = (TextView)findViewById(R.id.setcarbrandTv);
	}

	@Override
	protected void onData() {
		if(getIntent().getExtras() != null){
			selected = (RentSelectedBean)getIntent().getSerializableExtra("select_rent_info");
			if(selected != null){
				// Each stored value is shown only when non-empty; otherwise the layout's default
				// stays.
				if(selected.getMemLimit() != null && !TextUtils.isEmpty(selected.getMemLimit()))
					mebersEdt.setText(selected.getMemLimit());
				if(selected.getWeightLimit() != null && !TextUtils.isEmpty(selected.getWeightLimit()))
					weightEdt.setText(selected.getWeightLimit());
				if(selected.getBrandName() != null && !TextUtils.isEmpty(selected.getBrandName()))
					brandTv.setText(selected.getBrandName());
			}
		}
	}
	
	public void selectBrand(View v){
		startActivity(SelectCarBrandActivity.class);
	}
	
	public void clearButton(View v){
		// Clears the visible fields and the brand held in selected. The member and weight limits
		// in selected are overwritten from the now-empty fields on confirm.
		brandTv.setText("全部");
		mebersEdt.setText("");
		weightEdt.setText("");
		if(selected != null)
			selected.setBrandName("");
	}
	
	public void onConfirm(View v){
		if(selected == null)
			selected = new RentSelectedBean();
		selected.setMemLimit(mebersEdt.getText().toString());
		selected.setWeightLimit(weightEdt.getText().toString());
		// A brand that was never chosen is sent as "" rather than null.
		if(selected.getBrandName() == null)
			selected.setBrandName("");
		Intent intent = new Intent();
		// The result is returned by broadcast under "select_rent", using the same extra key as the
		// input, rather than through setResult.
		intent.setAction("select_rent");
		intent.putExtra("select_rent_info", selected);
		sendBroadcast(intent);
		finish();
	}
	
	private class RentCarReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			  String action = intent.getAction();
			  if(action.equals(SelectCarBrandActivity.BroadAction)){
				  // The chosen brand is kept both on screen and in selected, so that onConfirm
				  // sends it.
				  brand = (MotoBrand)intent.getSerializableExtra(SelectCarBrandActivity.BroadData);
				  brandTv.setText(brand.getMotoBrandName());
				  if(selected == null)
					  selected = new RentSelectedBean();
				  selected.setBrandName(brand.getMotoBrandName());
			  }
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void onBack(View v){
		finish();
	}
}
