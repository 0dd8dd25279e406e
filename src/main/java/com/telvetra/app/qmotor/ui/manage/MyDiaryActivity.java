/*
 * Shows the user's trip notes page by page from a cached GET. Tapping a note opens it, and a long
 * press deletes it after confirmation. The page field drives each request: refresh and the
 * "has_create_news" broadcast reset it to 1, load-more increments it, and a failed parse steps it
 * back. Page 1 replaces the list and adapter, while later pages are appended. A page with fewer
 * than 10 items turns load-more off.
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
import android.widget.ImageButton;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.DiaryAdapter;
import com.telvetra.app.qmotor.modle.get.DiaryBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的足迹
 */
public class MyDiaryActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemLongClickListener,
		JXListView.IXListViewListener {

	private ImageButton add;
	private JXListView mListView;
	/**
	 * A 1-based page number sent with every request.
	 */
	private int page = 1;
	private DiaryAdapter mAdapter;
	private DiaryReceiver receiver;
	private List<DiaryBean> dataList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_diary);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new DiaryReceiver();
		intentFilter.addAction("has_create_news");
		// Registered here and unregistered in onDestroy. A "has_create_news" broadcast reloads
		// from page 1.
		MyDiaryActivity.this.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		mListView = (JXListView) findViewById(R.id.diary_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);

		add = (ImageButton) findViewById(R.id.add);
		add.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		loadingData();
	}

	/**
	 * 请求健骑记录列表
	 */
	public void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		// The page is sent as an int.
		params.put("page", page);
		String requestApi = ParamsUtils.buildParams("app/trip/list_trip_note/", params);

		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	/**
	 * 显示列表
	 */
	protected void showList(List<DiaryBean> getList) {
		onLoadView();

		if (page != 1) {
			// Load-more stays on only if this page came back full. For example, 7 items turn it
			// off and 10 keep it on.
			mListView.setPullLoadEnable(getList.size() >= 10);
			for (DiaryBean item : getList) {
				// Appends to the list that page 1 installed, so a page-1 response must have
				// arrived first and created mAdapter.
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
			return;
		}

		if (getList.size() < 10) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}

		// The page-1 list becomes the adapter's backing list, and later pages append to it.
		dataList = getList;
		if (mAdapter != null) {
			mAdapter = null;
		}

		mAdapter = new DiaryAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 删除健骑记录
	 */
	protected void loadingDelete(final int position, final SweetAlertDialog mDialog) {
		if (NetWorkUtils.isNetworkAvailable(MyDiaryActivity.this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			// List positions are one ahead of dataList indexes, so position 1 maps to index 0.
			params.put("id", dataList.get((position - 1)).getId());
			String requestApi = ParamsUtils.buildParams("app/trip/delete_trip_note/", params);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					// On a failed request the progress dialog is closed and the network toast is
					// shown.
					mDialog.dismissWithAnimation();
					ShowToast.showShort(MyDiaryActivity.this, R.string.net_break);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result, JSONObject arg3) {
					if (ResponseUtils.isOperationErr(mContext, result)) {
						mDialog.dismissWithAnimation();
						// On success the row is removed locally instead of reloading, using the
						// position captured at the long press.
						dataList.remove(position - 1);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// The dialog is closed either way, so it never stays in its progress
						// state.
						mDialog.dismissWithAnimation();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(MyDiaryActivity.this, R.string.net_break);
		}
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request. onOverResult steps it back if the response
		// cannot be parsed.
		page += 1;
		loadingData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			startActivity(CreateDiaryActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DiaryDetailActivity.class);
		// The same one-position offset applies here. The bean is passed whole, with
		// "diary_is_users" set to true.
		intent.putExtra("diary_datas_bean", dataList.get(position - 1));
		intent.putExtra("diary_is_users", true);
		startActivity(intent);
	}

	private void onLoadView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	public void finish(View view) {
		this.finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		List<DiaryBean> getList = ResponseUtils.getMyDiaryList(this, result, true);
		if (getList != null) {
			showList(getList);
		} else {
			// The indicator is stopped and the page rolled back, but never below 1. For example, a
			// failed page 3 returns to 2, so the next load-more asks for page 3 again.
			onLoadView();
			if (page > 1) {
				page--;
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("是否要删除条目").setCancelText("取消")
				.setConfirmText("确定").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						// Confirming turns the dialog into a non-cancelable progress state. The
						// dialog is handed to loadingDelete, whose callbacks dismiss it.
						mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
						mDialog.setTitleText("正在删除记录").showCancelButton(false).setCancelable(false);
						mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
						loadingDelete(position, mDialog);
					}
				}).show();

		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDiaryActivity.this.unregisterReceiver(receiver);
	}

	private class DiaryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("has_create_news")) {
				onRefresh();
			}
		}
	}
}
