/*
 * Lists the user's motorcycle trip records and lets them open, create or delete one. onData
 * fetches page 1 through the cached GET helper, and onOverResult replaces the whole list with the
 * parsed result; a SaveTravalOk broadcast repeats that load. Tapping a row opens its editor,
 * tapping create opens the new-trip screen, and a long press asks for confirmation before a plain
 * GET deletes the record and drops the row locally.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.TravalHistoryAdaper;
import com.telvetra.app.qmotor.modle.get.TravalHistoryBean;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TravalManage extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener,
		AdapterView.OnItemLongClickListener {

	private ListView mListview;
	private TextView create;

	private TravalHistoryAdaper mAdapter = null;
	/**
	 * Rows behind mAdapter; onItemClick and loadingDelete index into it by list position.
	 */
	private List<TravalHistoryBean> dataList = new ArrayList<TravalHistoryBean>();

	/**
	 * 更新列表广播接收器
	 */
	private TravalItemReceiver receiver;
	/**
	 * Sent with every list request; the receiver sets it back to 1 before reloading.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_traval_list);

		// 注册广播用于更新列表
		IntentFilter intentFilter = new IntentFilter();
		receiver = new TravalItemReceiver();
		intentFilter.addAction("SaveTravalOk");
		// Unregistered in onDestroy, so the receiver lives exactly as long as the activity.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		mListview = (ListView) findViewById(R.id.listview);
		create = (TextView) findViewById(R.id.create);
		create.setOnClickListener(this);
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
	}

	@Override
	protected void onData() {
		loadingData();
	}

	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("page", page);
		String requestApi = ParamsUtils.buildParams(
				"app/trip/list_moto_trip_item/", params);
		// 获取带缓存请求的类实例
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	protected void showList(List<TravalHistoryBean> getList) {
		// Each result replaces the list and gets a new adapter, so rows from earlier loads are not
		// kept.
		dataList = getList;
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new TravalHistoryAdaper(this, dataList);
		mListview.setAdapter(mAdapter);
	}

	/**
	 * 结束当前Activity
	 * 
	 * @param view
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.create:
			intent.setClass(this, CreateTravalActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, EditTravalListActivity.class);
		// The editor gets the tapped row's trip type, title and id, plus "from" set to "detail".
		intent.putExtra("Traval_Type", dataList.get(position).getTrip_type());
		intent.putExtra("from", "detail");
		intent.putExtra("title", dataList.get(position).getTitle());
		intent.putExtra("id", dataList.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onOverResult(String request, String result) {
		// Every response is treated as the trip list, since this screen issues only one kind of
		// cached request.
		List<TravalHistoryBean> getList = ResponseUtils.getTravalList(this,
				result);
		if (getList != null) {
			showList(getList);
		}
	}

	private class TravalItemReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SaveTravalOk")) {
				// Resetting to page 1 and reloading refreshes the list after a trip is saved.
				page = 1;
				loadingData();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		new SweetAlertDialog(this, 3)
				.setTitleText("是否要删除条目").setCancelText("取消").setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(
							final SweetAlertDialog sweetAlertDialog) {
						// Confirming turns the same dialog into a non-cancelable progress state,
						// which loadingDelete dismisses when the request ends.
						sweetAlertDialog.getProgressHelper().setBarColor(
								Color.parseColor("#A5DC86"));
						sweetAlertDialog.setTitleText("正在删除记录")
								.showCancelButton(false).setCancelable(false);
						sweetAlertDialog.changeAlertType(5);
						loadingDelete(position, sweetAlertDialog);
					}
				}).show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	/**
	 * 加载删除数据
	 */
	protected void loadingDelete(final int position, final SweetAlertDialog mDialog) {
		// Without a network the dialog is dismissed and a toast shown, and no request is sent.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			// position was captured at long-press time, so dataList must still hold the same rows
			// here and when onSuccess removes it.
			voteMap.put("id", dataList.get(position).getId());
			String requestApi = ParamsUtils.buildParams(
					"app/trip/delete_moto_trip_item/", voteMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							mDialog.dismissWithAnimation();
							ShowToast.showShort(TravalManage.this, R.string.net_break);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result, JSONObject arg3) {
							mDialog.dismissWithAnimation();
							// The row is removed locally only when isOperationErr returns true for
							// the raw response; otherwise the list is left as it is.
							if (ResponseUtils.isOperationErr(TravalManage.this,
									result)) {
								dataList.remove(position);
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}

						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							// No JSON is parsed, so the JSONObject arguments arrive as null and
							// only the raw result string is used.
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
			mDialog.dismissWithAnimation();
		}
	}
}
