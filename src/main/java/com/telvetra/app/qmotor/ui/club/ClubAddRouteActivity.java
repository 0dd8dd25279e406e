/*
 * Collects a titled route with one or more stop addresses for an activity and posts it as a
 * schedule. Stops arrive one at a time through a SelectAddress broadcast, are appended to
 * addressList and are shown through a lazily created adapter whose delete callback removes them
 * again. Saving checks the title, the content and the stop list in that order, then serializes
 * everything into a single data form field. On a successful reply the screen broadcasts
 * NewSchedule and closes.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.BMapAddressAdapter;
import com.telvetra.app.qmotor.modle.send.BMapAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClubAddRouteActivity extends BaseFragmentActivity
	implements View.OnClickListener,BMapAddressAdapter.DeleteAddressListener{
	private String activity_id = "";
	private RelativeLayout btn_back,btn_save;
	private EditText title,content;
	private ImageButton addAddress;
	private ListView address_Listview;
	private AddressReceiver receiver = null;
	private List<BMapAddress> addressList = new ArrayList<BMapAddress>();
	private BMapAddressAdapter mAdapter = null;
	/**
	 * When this flag is true, savingSchedule posts to the user schedule endpoint instead of the
	 * group one.
	 */
	private boolean isLines = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity_id = getIntent().getStringExtra("ACTIVITY_ID");
		isLines = getIntent().getBooleanExtra("IS_PERSON_LINES", false);
		// finish() does not stop onCreate, so the layout is still set and the receiver is still
		// registered, which gives onDestroy's unregister a matching registration.
		if(TextUtils.isEmpty(activity_id)){
			finish();
		}
		setContentView(R.layout.aty_add_route);
		
		IntentFilter intentFilter = new IntentFilter();
		receiver = new AddressReceiver();
		intentFilter.addAction("SelectAddress");
		// Each SelectAddress broadcast carrying a BMapAddress adds one stop until this receiver is
		// unregistered in onDestroy.
		registerNotExportedReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		btn_back = (RelativeLayout)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_save = (RelativeLayout)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		title = (EditText)findViewById(R.id.create_route_title);
		content = (EditText)findViewById(R.id.create_route_content);
		addAddress = (ImageButton)findViewById(R.id.create_route_add_address);
		addAddress.setOnClickListener(this);
		address_Listview = (ListView)findViewById(R.id.create_route_list);
	}

	@Override
	protected void onData() {
		
	}
	
	/**
	 * The first address creates the adapter over addressList itself, and later additions only need
	 * a notify because the adapter holds the same list.
	 */
	protected void showAddressView(BMapAddress selectAdress) {
		addressList.add(selectAdress);
		if(mAdapter==null){
			mAdapter = new BMapAddressAdapter(ClubAddRouteActivity.this,addressList,this);
			address_Listview.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDelete(int position) {
		// This is reached only from the adapter, which is built with this activity as its
		// listener, so mAdapter is non-null here.
		addressList.remove(position);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			//验证数据  提交 标题/内容 站点
			if(TextUtils.isEmpty(title.getText().toString())){
				title.setError("行程标题不能为空");
				return;
			}
			if(TextUtils.isEmpty(content.getText().toString())){
				content.setError("行程内容不能为空");
				return;
			}
			if(addressList.size() == 0){
				ShowToast.showShort(ClubAddRouteActivity.this, "请设置行程途经地址");
				return;
			}
			savingSchedule(title.getText().toString(),content.getText().toString());
			break;
		case R.id.create_route_add_address:
			// This screen only opens the map; the chosen place comes back through AddressReceiver
			// and is never returned as an activity result.
			startActivity(BMapActivity.class);
			break;
		}
	}

	private void savingSchedule(String strTitle,String strContent) {
		if(NetWorkUtils.isNetworkAvailable(ClubAddRouteActivity.this)){
			String url = "app/group/create_activity_schedule";
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("token", mSpUtil.getToken());
			valueMap.put("activity_id", activity_id);
			valueMap.put("title",strTitle);
			valueMap.put("remind","");
			valueMap.put("content", strContent);
			// The whole stop list goes into the map, and ParamsUtils serializes it together with
			// the other values.
			valueMap.put("stops", addressList);
			if(isLines){
				 url = "app/group/create_user_activity_schedule/";
			}
			// An empty endpoint prefix makes buildParams produce only the serialized values, which
			// are posted under the single data key.
			String postValue = ParamsUtils.buildParams("", valueMap);
			RequestParams params = new RequestParams();
			params.put("data", postValue);
			AsyncHttpUtils.getInstance(ClubAddRouteActivity.this);
			AsyncHttpUtils.post(url, params, new BaseJsonHttpResponseHandler<JSONObject>(){

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					// On failure nothing is cleared, so the entered title, content and stops
					// remain for another save attempt.
					ShowToast.showShort(ClubAddRouteActivity.this, "保存失败，请重试");
				}

				@Override
				public void onSuccess(int arg0,Header[] arg1, String result, JSONObject arg3) {
					// The screen closes only when isOperationErr returns true for the raw body;
					// any other reply leaves the form open.
					if(ResponseUtils.isOperationErr(ClubAddRouteActivity.this, result)){
						createOk();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
				
			});
		}else{
			ShowToast.showShort(ClubAddRouteActivity.this, R.string.net_break);
		}
		
	}

	protected void createOk() {
		// 创建成功返回列表页面 刷新列表
		ShowToast.showShort(ClubAddRouteActivity.this, "已保存");
		Intent intent = new Intent();
		// A NewSchedule broadcast is sent before finishing so that any registered listener can
		// reload its schedules.
		intent.setAction("NewSchedule");
		sendBroadcast(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private class AddressReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("SelectAddress")){
				// A broadcast without this extra is ignored and adds no empty row.
				BMapAddress selectAdress = (BMapAddress)intent.getSerializableExtra("BMapAddress");
				if(selectAdress!=null){
					showAddressView(selectAdress);
				}
			}
		}
		
	}
}
