/*
 * Lists nearby places of one kind at a time, chosen by mapType, around the last reported location,
 * in a paged pull-to-refresh list. loadingTypeViewDatas picks the request for the current mapType.
 * onOverResult parses the reply with the matching parser and hands it to showClubListView, which
 * rebuilds the list on page 1 and appends on later pages. setMapViewType and pull-to-refresh
 * restart at page 1, and load-more advances page. Only the first setMyLocation call triggers a
 * load by itself; later calls just update the coordinates for the next request. Tapping a row
 * opens a repair-site detail screen or a club introduction, depending on mapType.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.FindCommonAdapter;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.ui.find.GroupIntroduceActivity;
import com.telvetra.app.qmotor.ui.find.RepairSiteDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 附近俱乐部、维修点和活动场地的列表 **/
public class ListFragment extends BaseFragment implements JXListView.IXListViewListener, AsyncCacheHttpForGet.LoadOverListener,
		AdapterView.OnItemClickListener {
	
	/**
	 * Coordinates sent with every request. They stay 0.0 until setMyLocation is first called, so
	 * the request issued from onCreateView before any location arrives uses 0.0, 0.0.
	 */
	private double mLantitude ;
	private double mLongtitude;

	private JXListView mListView;
	/**
	 * Selects both the request and the response parser. 1 and 4 use the rescue list endpoint with
	 * scopes care and waystation, and 2 uses the club endpoint.
	 */
	private int mapType = 1;
	private boolean isFirstLocation = true;
	private FindCommonAdapter clubAdapter;// 全部的适配器
	private List<FindCommonBean> dataList = new ArrayList<>();
	private int page = 1;


/**
 * 设置当前地图的样式
 * @param mapType 
 */
	public void setMapViewType(final int mapType){
		this.mapType = mapType;
		
		// Starts again at page 1 so the new type's rows replace the old ones instead of being
		// appended.
		onRefresh();
		
	}

	/**
	 * 接受从service中传会的定位信息 并且加载俱乐部数据
	 * 
	 * @param lantitude
	 * @param longtitude
	 */
	public void setMyLocation(double lantitude,double longtitude) {

		this.mLantitude = lantitude;
		this.mLongtitude = longtitude;

		// Only the first location loads data. For example, a second fix updates the coordinates,
		// which are used only at the next refresh or load-more.
		if (isFirstLocation) {
			loadingTypeViewDatas();
			isFirstLocation = false;
		}

	}

	/** 根据当前的页面类型 加载不同的查询条件 */
	private void loadingTypeViewDatas(){


			// A value such as 3 matches no branch, so no request is sent and the list keeps its
			// rows.
			if (mapType == 1) {
				// 获取维修帮助列表
				loadingHelpDatas("care");
			}else if(mapType==2){
				// 获取俱乐部列表
				loadingClubListDatas();
			} else if (mapType == 4) {


				// 获取活动场地列表
				loadingHelpDatas("waystation");
			}

	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_route_list, null);
		mListView = (JXListView) view.findViewById(R.id.listview);
		mListView.setXListViewListener(ListFragment.this);
		mListView.setPullRefreshEnable(true); // 默认打开刷新
		mListView.setOnItemClickListener(ListFragment.this); // 设置item的监听
		
		// Loads page 1 as soon as the list exists, using whatever coordinates are stored at that
		// moment.
		onRefresh();

		return view;
	}

	/** 加载俱乐部列表数据的方法 */
	private void loadingClubListDatas() {

		String url = "app/group/get_clubs_nearby/";
		HashMap<String, Object> params = new HashMap<>();
		params.put("token", mSpUtil.getToken());
		params.put("latitude", mLantitude);
		params.put("longitude", mLongtitude);
		params.put("page", page);
		params.put("keyword", "");
		url = ParamsUtils.buildParams(url, params);

		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(url, this);
	}
	
	/**
	 * @param scope 查询范围
	 * 获取维修活动场地数据
	 */
	private void loadingHelpDatas(final String scope) {

		String url = "app/rescue/list_care_mch/";
		HashMap<String, Object> params = new HashMap<>();
		params.put("latitude", mLantitude);
		params.put("longitude", mLongtitude);
		params.put("page", page);
		// Blank address, name and keyword values are sent, and unlike the club request this one
		// includes no token.
		params.put("address", "");
		params.put("name", "");
		params.put("scope", scope);// 维修活动场地传waystation
		params.put("keyword", "");
		url = ParamsUtils.buildParams(url, params);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(url, this);
	
	}


	/** 显示俱乐部列表数据 和 救援附近的休息点\维修点的列表 */
	protected void showClubListView(final List<FindCommonBean> getList,final String adapterType) {
		// Later pages append into the list the adapter already holds. A page shorter than 10 rows
		// turns load-more off.
		if (page != 1) {
			mListView.setPullLoadEnable(getList.size() >= 10);// 不足一页时关闭下拉加载功能
			for (FindCommonBean item : getList) {
				dataList.add(item);
			}
			clubAdapter.notifyDataSetChanged();
			return;
		}
		if (getList.size() < 10) {
			mListView.setPullLoadEnable(false);// 关闭下拉加载功能
		} else {
			mListView.setPullLoadEnable(true);// 打开下拉加载功能
		}
		// Clearing first empties the list the old adapter still references before the new list and
		// adapter take over. An empty but non-null page-1 result still replaces the rows and
		// leaves the list empty.
		if (dataList != null) {
			dataList.clear();
		}
		dataList = getList;
		if (clubAdapter != null) {
			clubAdapter = null;
		}
		clubAdapter = new FindCommonAdapter(getActivity(), dataList,adapterType);
		mListView.setAdapter(clubAdapter);
	}

	@Override
	public void onLoadMore() {
		page++;
		loadingTypeViewDatas();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingTypeViewDatas();
	}

	private void onLoadView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onOverResult(final String request, final String result) {
		onLoadView();
		// The reply is parsed according to mapType at the moment it arrives. A null parse result
		// leaves the list untouched.
		if (mapType == 2) {
			// 获取俱乐部列表数据
			List<FindCommonBean> getList = ResponseUtils.getNearByCarsList(
					getActivity(), result,"club_search");
			if (getList != null) {
				showClubListView(getList,"club_search");
			}
		} else if (mapType == 1 ||mapType == 4) {
			List<FindCommonBean> getList = ResponseUtils.getFixHelpList(getActivity(), result);
				if(getList!=null){
					showClubListView(getList,"fix_help");
				}
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// The row position is shifted by one before indexing dataList, so position 1 reads
		// dataList.get(0).
		if (mapType==1||mapType == 4) {
			Intent intent = new Intent(getActivity(), RepairSiteDetailActivity.class);
			intent.putExtra("shop_id", dataList.get(position-1).getId() );
			intent.putExtra("lantitude",dataList.get(position-1).getLatitude());
			intent.putExtra("longitude",dataList.get(position-1).getLongitude());
			intent.putExtra("address",dataList.get(position-1).getAddress());
			startActivity(intent);

		}else if (mapType == 2) {
			// 进入俱乐部详情
			Intent intent = new Intent(getActivity(), GroupIntroduceActivity.class);
			// The club screen receives the row's getHuanxin_id value under the group_id key.
			intent.putExtra("group_id", dataList.get(position-1).getHuanxin_id());
			startActivity(intent);

		}
	}
}
