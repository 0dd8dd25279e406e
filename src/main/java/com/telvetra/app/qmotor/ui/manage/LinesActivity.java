/*
 * Shows the user's route books in a paged pull-to-refresh list, opens one on tap, and deletes one
 * after a long-press confirmation. loadingData requests the current page through
 * AsyncCacheHttpForGet, and the reply returns to onOverResult, which stops the list's indicators
 * and passes non-empty results to showList. onRefresh resets page to 1 and onLoadMore advances it,
 * and showList uses page to choose between replacing and appending rows. A createLinesOk broadcast
 * triggers a refresh. A deletion goes through a separate AsyncHttpUtils request, and its reply
 * decides whether the row is removed.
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
import com.telvetra.app.qmotor.adapter.LinesAdapter;
import com.telvetra.app.qmotor.modle.get.LinesListBean;
import com.telvetra.app.qmotor.ui.club.ClubRouteArragement;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 路书页面
 */
public class LinesActivity extends BaseFragmentActivity implements
		JXListView.IXListViewListener, AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener,View.OnClickListener,AdapterView.OnItemLongClickListener {
	private JXListView mListview;
	/**
	 * A 1-based page number sent with each request. At 1 the list is rebuilt; higher values
	 * append.
	 */
	private int page = 1;
	/**
	 * Null until the first page-1 result arrives. The same list object is handed to LinesAdapter,
	 * so additions and removals on it appear after notifyDataSetChanged.
	 */
	private List<LinesListBean> dataList = null;
	private LinesAdapter mAdapter = null;

	private LinesReceiver receiver = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_lines);

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		receiver = new LinesReceiver();
		intentFilter.addAction("createLinesOk");
		// Registered in onCreate and unregistered in onDestroy, so the receiver listens for the
		// activity's whole lifetime.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		mListview = (JXListView) findViewById(R.id.lines_listview);
		mListview.setXListViewListener(LinesActivity.this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(LinesActivity.this);
		mListview.setOnItemLongClickListener(LinesActivity.this);

		ImageButton addLines = (ImageButton) findViewById(R.id.add_lines);
		addLines.setOnClickListener(LinesActivity.this);
	}

	@Override
	protected void onData() {
		// 获取路书列表
		loadingData();
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicator, whichever was running, and stamps
	 * the refresh time.
	 */
	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	/** 获取路书列表的方法 */
	private void loadingData() {
		// ParamsUtils.buildParams appends the token and page to this path. Because this activity
		// is passed as the listener, the reply arrives asynchronously in onOverResult.
		String url = "app/group/get_user_activities/";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("page", page);
		url = ParamsUtils.buildParams(url, params);
		AsyncCacheHttpForGet.getInstance(LinesActivity.this);
		AsyncCacheHttpForGet.getCacheHttp(url, LinesActivity.this);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// 开始这次路书详情界面
		Intent intent = new Intent();
		intent.setClass(LinesActivity.this, ClubRouteArragement.class);
		// The row position is shifted by one before indexing dataList, so position 1 opens
		// dataList.get(0). Both flags are passed as true.
		intent.putExtra("ACTIVITY_ID", dataList.get(position - 1).id);
		intent.putExtra("IS_MANAGER", true);
		intent.putExtra("IS_PERSON_LINES", true);
		startActivity(intent);
	}

	/** 结束这个界面 */
	public void finish(final View view) {
		finish();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	@Override
	public void onOverResult(final String request, final String result) {
		// The indicators stop even when the reply is empty or cannot be parsed. A null or empty
		// list leaves the shown rows and the load-more state unchanged.
		onLoadView();
		List<LinesListBean> getData = ResponseUtils.getLinesList(
				LinesActivity.this, result);
		if (getData != null && getData.size() > 0) {
			showList(getData);
		}
	}

	// 显示获取的数据
	protected void showList(final List<LinesListBean> getData) {
		// A later page appends to the existing dataList and mAdapter, so a page-1 result must have
		// created them first. A short page turns load-more off, as on page 1.
		if (page != 1) {
			mListview.setPullLoadEnable(getData.size() >= 10);// 打开下拉加载功能
			for (LinesListBean item : getData) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
			return;
		}
		// A page of 10 rows counts as full. For example, 10 rows keep load-more on, while 7 rows
		// turn it off because no further page is expected.
		if (getData.size() < 10) {
			mListview.setPullLoadEnable(false);// 关闭下拉加载功能
		} else {
			mListview.setPullLoadEnable(true);// 打开下拉加载功能
		}
		// A page-1 result replaces the list object and sets a new adapter, so the old rows and the
		// old adapter are dropped together.
		dataList = getData;
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new LinesAdapter(LinesActivity.this, dataList);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.add_lines:// 添加路书的按钮

			Intent intent = new Intent();
			// A route book created there comes back into this list through the createLinesOk
			// broadcast, not through an activity result.
			intent.setClass(LinesActivity.this, CreateLinesActivity.class);
			startActivity(intent);

			break;

		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		// Returning true below consumes the long press, so onItemClick does not also fire for the
		// same touch.
		new SweetAlertDialog(LinesActivity.this,
				SweetAlertDialog.WARNING_TYPE)
				.setTitleText("是否要删除此条路书").setCancelText("取消")
				.setConfirmText("确定").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(final SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}

				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(final SweetAlertDialog mDialog) {

						mDialog.getProgressHelper().setBarColor(
								Color.parseColor("#A5DC86"));
						mDialog.setTitleText("正在删除行程")
								.showCancelButton(false)
								.setCancelable(false);
						// The dialog stays up as a progress spinner that cannot be cancelled until
						// loadingDelete closes it on success, on failure or when there is no
						// network. loadingDelete receives the dataList index, which is one less
						// than the row position.
						mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
						// 调用删除的接口
						loadingDelete(dataList.get(position - 1).id, position - 1,mDialog);
					}
				}).show();

		return true;
	}

	/**
	 * position is already the dataList index. Every path through this method ends by dismissing
	 * mDialog.
	 */
	protected void loadingDelete(final String scheduleId, final int position,final SweetAlertDialog mDialog) {

		// Without a network no request is sent; the dialog closes and a network-error toast is
		// shown.
		if (NetWorkUtils.isNetworkAvailable(LinesActivity.this)) {

			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("activity_id", scheduleId);

			String requestApi = ParamsUtils.buildParams(
					"app/group/delete_user_activities/", voteMap);
			AsyncHttpUtils.getInstance(LinesActivity.this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(final int statusCode, final Header[] headers,final Throwable throwable,
						final String rawData, final JSONObject errorResponse) {
					mDialog.dismissWithAnimation();
					ShowToast.showShort(LinesActivity.this, R.string.net_break);
				}

				@Override
				public void onSuccess(final int statusCode, final Header[] headers,
						final String result, final JSONObject response) {

					// The row is removed only when isOperationErr returns true for the raw result
					// string; the dialog is closed either way.
					if (ResponseUtils.isOperationErr(LinesActivity.this, result)) {
							mDialog.dismissWithAnimation();
							// Removal uses the index captured when the long press happened.
							dataList.remove(position);
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
					} else {
							mDialog.dismissWithAnimation();
					}

				}

				@Override
				protected JSONObject parseResponse(final String rawJsonData,final boolean isFailure) throws Throwable {

					// Returning null makes the JSONObject arguments of onSuccess and onFailure
					// null, so the handlers work only from the raw result string.
					return null;
				}
			});

		} else {
			mDialog.dismissWithAnimation();
			ShowToast.showShort(LinesActivity.this, R.string.net_break);
		}

	}

	/**
	 * 监听类 接受新建路书成功的广播并刷新列表
	 * 
	 */
	private class LinesReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals("createLinesOk")) {
				// Reloads from page 1 and replaces the list, so a newly created route book
				// appears.
				onRefresh();

			}
		}
	}

}
