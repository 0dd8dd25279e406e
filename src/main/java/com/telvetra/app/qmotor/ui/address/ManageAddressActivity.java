/*
 * Shows the user's saved addresses and lets them pick, add, edit, delete or make one the default.
 * The list is fetched with a cached GET that carries only the token, and it arrives in
 * onOverResult, which rebuilds the adapter. A receiver registered in onCreate reloads the list on
 * each "SaveAddressOk" broadcast until onDestroy. The adapter reports row actions back through the
 * AddressListener methods. Deleting removes the row locally once the server confirms it, while
 * setting a default reloads the whole list. Tapping a row broadcasts the chosen address and closes
 * the screen.
 */
package com.telvetra.app.qmotor.ui.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 功能：收获地址管理页面
 */
public class ManageAddressActivity extends BaseFragmentActivity 
		implements View.OnClickListener, AddressAdapter.AddressListener,
		AdapterView.OnItemClickListener,AsyncCacheHttpForGet.LoadOverListener{

	/** 收藏地址列表 */
	private ListView mListview;
	/** 收藏列表数据 */
	private List<AddressBean> dataList = new ArrayList<AddressBean>();
	/** 收藏地址列表适配器 */
	private AddressAdapter mAdapter;
	/** 地址广播接收器 */
	private AddressReceiver receiver = null;
	public static HashMap<String,String> isDefult = new HashMap<String, String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_manage_addr);
		
		// The receiver is registered here and unregistered in onDestroy, so while this activity
		// exists any "SaveAddressOk" broadcast triggers loadingData again.
		IntentFilter intentFilter = new IntentFilter();  
		receiver = new AddressReceiver();  
	  	intentFilter.addAction("SaveAddressOk");  
	  	registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate; the receiver field is set there, so it is
		// never null here.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private class AddressReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("SaveAddressOk")){
				loadingData();
			}
		}
		
	}
	
	@Override
	protected void onInit() {
		Button btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setOnClickListener(this);
		mListview = (ListView) findViewById(R.id.addr_list);
		
		
	}
	
	@Override
	protected void onData() {
		loadingData();
	}
	
	/**
	 * 获取服务器端地址数据
	 */
	private void loadingData() {
		// The token is the only parameter sent. The reply does not come back from this method; it
		// arrives later in onOverResult.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", mSpUtil.getToken());
		String requestApi = ParamsUtils.buildParams("app/address/list_address/", map);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	/**
	 * 展示地址列表
	 * @param getList
	 */
	protected void showAddressList(List<AddressBean> getList) {
		// After this step the field refers to the list passed in. Every later position lookup and
		// deleteOk works on that list, which the new adapter also holds.
		dataList.clear();
		dataList = getList;
		if(mAdapter != null){
			mAdapter = null;
		}
		mAdapter = new AddressAdapter(this,dataList,this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen bean goes out in a "SelectAddress" broadcast under the key "AddressInfo", and
		// the screen closes right away.
		Intent intent = new Intent();
		intent.setAction("SelectAddress");
		intent.putExtra("AddressInfo", dataList.get(position));
		sendBroadcast(intent);
		this.finish();
	}
	
	/**
	 * 返回按钮
	 * @param view
	 */
	public void onBack(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Only btn_right is handled, and it opens EditAddressActivity in "add" mode. This list
		// changes only through the broadcast receiver or a later load.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_right://添加新地址
			intent.setClass(this, EditAddressActivity.class);
			intent.putExtra("type", "add");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onDeleteAddressListener(int position) {
		deleteAddress(position);
	}

	/**
	 * 删除地址
	 * @param position
	 */
	private void deleteAddress(final int position) {
		// With no network, only a toast is shown. Because onFailure is empty, a failed request
		// leaves the list unchanged and shows nothing.
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			// The address is read now, and that same address is removed locally once the server
			// confirms, with no reload.
			final AddressBean address = dataList.get(position);
			map.put("id", address.getId());
			String requestApi = ParamsUtils.buildParams("app/address/delete_address/", map);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2,
						String arg3, JSONObject arg4) {
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result, JSONObject response) {
					//验证通过，进行数据的解析与展示
					if(ResponseUtils.isOperationErr(ManageAddressActivity.this, result)){
						// The row is removed only when ResponseUtils.isOperationErr returns true
						// for the raw response text.
						deleteOk(address);
					}
				}
				
				@Override
				protected JSONObject parseResponse(String response, boolean isFailure)
						throws Throwable {
					// Returning null means the response argument in onSuccess is always null, so
					// success is judged from the result string alone.
					return null;
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
		
	}

	/**
	 * 删除地址成功，更新列表
	 * @param address
	 */
	protected void deleteOk(AddressBean address) {
		// The bean captured when the request started is removed, not an index. So if the list has
		// shifted since then, a different row is not dropped.
		dataList.remove(address);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onEditAddressListener(int position) {
		// Edit mode passes the whole bean under "address_bean", so the editor gets its data
		// without a request.
		Intent intent = new Intent();
		intent.setClass(this, EditAddressActivity.class);
		intent.putExtra("type", "edit");
		intent.putExtra("address_bean",dataList.get(position));
		startActivity(intent);
	}

	@Override
	public void onSetDefault(int position) {
		// A request is made only when is_default is exactly "0". Any other value, such as "1",
		// does nothing.
		if(dataList.get(position).getIs_default().equals("0")){
			saveSchedule(position);
		}
	}
	

	/**
	 * 修改地址信息
	 * @param position
	 */
	private void saveSchedule(final int position){
		// Every field of the bean is sent again, with is_default forced to "1". On success the
		// list is reloaded, not patched, so each row's default flag shows what the server returns.
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			map.put("id", dataList.get(position).getId());
			map.put("province_id", dataList.get(position).getProvince_id());
			map.put("city_id", dataList.get(position).getCity_id());
			map.put("district_id", dataList.get(position).getDistrict_id());
			map.put("contact_name", dataList.get(position).getContact_name());
			map.put("contact_mobile", dataList.get(position).getContact_mobile());
			map.put("address", dataList.get(position).getAddress());
			map.put("zipcode", dataList.get(position).getZipcode());
			map.put("is_default", "1");
			String requestApi = ParamsUtils.buildParams("app/address/save_address/", map);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2,
						String arg3, JSONObject arg4) {
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result, JSONObject response) {
					//验证通过，进行数据的解析与展示
					if(ResponseUtils.isOperationErr(ManageAddressActivity.this, result)){
						loadingData();
					}
				}
				
				@Override
				protected JSONObject parseResponse(String response, boolean isFailure)
						throws Throwable {
					return null;
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	public void onOverResult(String request, String result) {
		// If parsing gives null or an empty list, showAddressList is skipped and the rows already
		// shown stay on screen.
		List<AddressBean> getList = ResponseUtils.getMyAddressList(this, result);
		if(getList != null && getList.size()>0){
			showAddressList(getList);
		}
	}

}
