/*
 * Lists the user's vehicle maintenance records one page at a time, fetched through the cached GET
 * helper with this fragment as the listener that receives onOverResult. A refresh resets page to 1
 * and runs on pull-down, on a NewFixRecord broadcast, or on resume while the list is empty;
 * load-more raises the page. showRouteRecordList either swaps in the first page with a new adapter
 * or appends later pages. Tapping a row opens FixDetailActivity with that record's fields; a long
 * press asks for confirmation, sends a delete request, and removes the row from the list.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CarFixAdaper;
import com.telvetra.app.qmotor.modle.get.CarFixBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @description：维修通用列表
 */

public class CarFixFragment extends BaseFragment implements JXListView.IXListViewListener, AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemLongClickListener{

	private JXListView mListview;	
	private CarFixAdaper mAdapter = null;
	//保存list数据
	private List<CarFixBean> dataList = new ArrayList<CarFixBean>();
	/**
	 * Page last requested; 1 means a refresh. onOverResult steps it back when a later page comes
	 * back empty.
	 */
	private int page = 1;
	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so each created view holds one
	 * registration.
	 */
	private CarFixReceiver receiver;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection, null);
		mListview = (JXListView) view.findViewById(R.id.my_collection_listview);
		
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
		// 适配下拉刷新
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		
		IntentFilter intentFilter = new IntentFilter();
		receiver = new CarFixReceiver();
		intentFilter.addAction("NewFixRecord");
		// Another screen can broadcast NewFixRecord to make this list reload from page 1.
		getActivity().registerReceiver(receiver, intentFilter);
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	/**
	 * Refreshes only while nothing is shown; because an empty first page leaves dataList
	 * untouched, the fragment retries on every resume until data arrives.
	 */
	@Override
	public void onResume() {
		//如果文件数据都为空的话初始化一次数据，如添加了新的后
		if(dataList == null || dataList.size() == 0)
			onRefresh();
		super.onResume();
	}
	
	private class CarFixReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {			
			if(intent.getAction().equals("NewFixRecord"))
			{
				onRefresh();
			}
		}
		
	}

	/**
	 * Requests the page held in page with the stored token; the response arrives in onOverResult.
	 */
	private void loadingData()
	{		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("page", page);
		String requestApi  = ParamsUtils.buildParams("app/moto_history/get_care_history/", params);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	} 

	/**
	 * Later pages are appended to dataList, which the adapter already holds, so
	 * notifyDataSetChanged is enough. The first page replaces dataList itself, so a new adapter
	 * must be built around the new list or the view would keep showing the old one. A page with
	 * fewer than 10 records disables load-more: a refresh returning 7 rows turns it off, one
	 * returning 10 leaves it on.
	 */
	protected void showRouteRecordList(List<CarFixBean> getList)
	{
		// 分页加载
		if (page != 1) {
			for (CarFixBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
			if (getList.size() < 10)
				mListview.setPullLoadEnable(false);
		}else{
			//如果是刷新,就把dataList的引用重新指向getList
			dataList = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new CarFixAdaper(getActivity(), dataList);
			mListview.setAdapter(mAdapter);
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
				//若记录跨过10格便显示加载页数
			}	
		}		
	}

	/**
	 * page is raised before the request; if that page comes back empty, onOverResult lowers it
	 * again, so the next load-more asks for the same page.
	 */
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//此处返回的position是JXlistview中的所有数据的总和和，包括header和footer，所以需要去掉header的偏移
		int pistion=position-1;
		// Example: the first record is at position 1, giving index 0; the header at position 0, or
		// a footer past the data, gives an index out of range and the tap is ignored.
		if (pistion < 0 || pistion >= dataList.size())
			return;
		Intent intent = new Intent(getActivity(),FixDetailActivity.class);
		intent.putExtra("car_fix_record_id", dataList.get(pistion).getId());
		intent.putExtra("site_name", dataList.get(pistion).getSite_name());
		intent.putExtra("miles", dataList.get(pistion).getMileage());
		intent.putExtra("time", dataList.get(pistion).getTime());
		intent.putExtra("pic", dataList.get(pistion).getPic());
		startActivity(intent);
	}

	/**
	 * Stops both pull animations, since a response does not tell whether it answered a refresh or
	 * a load-more.
	 */
	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	/**
	 * 数据的返回以及调用
	 */
	@Override
	public void onOverResult(String request, String result)
	{	
		// The pull indicators stop even when the result is empty or cannot be parsed.
		onLoadView();
		//调用结果判断相应是否为空，或者执行失败
		List<CarFixBean> getList = ResponseUtils.getCarFixHistoryList(getActivity(), result);
		// An empty first page returns here, so the previous list stays on screen.
		if (getList == null || getList.size() <= 0) {
			if (page > 1)
				page--;
			return;
		}
		//调用适配后的显示方法
		showRouteRecordList(getList);
	}	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		//去掉header的偏移
		final int index = position - 1;
		// Same header offset as onItemClick; returning false for the header or a footer leaves the
		// long press unconsumed.
		if (index < 0 || index >= dataList.size())
			return false;
		new SweetAlertDialog(getActivity(), 3)
				.setTitleText("是否要删除此条维修记录")
				.setCancelText("取消")
				.setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.getProgressHelper().setBarColor(
										Color.parseColor("#A5DC86"));
								mDialog.setTitleText("正在删除记录").showCancelButton(
										false).setCancelable(false);
								mDialog.changeAlertType(5);
								// index was taken when the dialog opened; after the server replies
								// the row is removed by its id.
								loadingDelete(dataList.get(index).getId(), index, mDialog);
							}
						}).show();

		// Returning true consumes the long press, so it is not also handled as a click.
		return true;
	}

	protected void loadingDelete(final String id, final int position,
			final SweetAlertDialog mDialog) {
		// Without a network only a toast is shown and no request is sent.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("id", id);
			String requestApi = ParamsUtils.buildParams(
					"/app/moto_history/delete_care_record/", voteMap);
			AsyncHttpUtils.getInstance(getActivity());
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String s,
								JSONObject jsonObject) {
							// The dialog also closes on failure, and the record stays in the list.
							mDialog.dismissWithAnimation();
							ShowToast.showShort(getActivity(), "删除失败");
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result, JSONObject arg3) {
							mDialog.dismissWithAnimation();
							// The row is removed only when ResponseUtils.isOperationErr returns
							// true for the raw response text; otherwise the list is left as it is.
							if (ResponseUtils.isOperationErr(getActivity(),
									result)) {
								// Removes the row whose id matches the deleted record.
								for (int i = 0; i < dataList.size(); i++) {
									if (id.equals(dataList.get(i).getId())) {
										dataList.remove(i);
										break;
									}
								}
								if (mAdapter != null)
									mAdapter.notifyDataSetChanged();
							}
						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {							
							// The parsed object is never used, so nothing is parsed here; the
							// callbacks receive null for it and work from the raw string.
							return null;
						}
					});

		} else {
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}
}
