/*
 * Manages Baidu offline map packages in two tabs: a download list built from the offline engine's
 * update info, and an expandable list of all cities that can be downloaded. hasDown maps a city ID
 * to its update record, so the city adapter can mark cities already queued or downloaded; starting
 * and deleting a download update both localMapList and hasDown. Tapping a download row opens an
 * action sheet with view, continue or delete options, and the city adapter calls onLoadingCity to
 * queue a city. The MKOfflineMap engine is created in onData, feeds progress through
 * onGetOfflineMapState, and is destroyed in onDestroy.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.ActionSheet;
import com.telvetra.app.project.widget.CustomDialog;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.BMapCityAdapter;
import com.telvetra.app.qmotor.adapter.BMapDownLoadAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 百度离线地图界面
 * 
 * 
 */
@SuppressLint("UseSparseArrays")
public class BMapOfflineActivity extends BaseFragmentActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnGroupClickListener, MKOfflineMapListener, BMapCityAdapter.DownLoadOfflineCity {

	private RelativeLayout downloadBtn, citylistBtn;
	private ListView mListview;
	private ExpandableListView cityListView;
	/**
	 * The row index saved in onItemClick, which onSheetClick later uses to find the chosen entry
	 * in localMapList.
	 */
	private int selectedPosition = 0;
	private MKOfflineMap mOffline = null;
	private BMapCityAdapter cityAdapter = null;
	private BMapDownLoadAdapter downAdapter = null;
	private List<MKOLSearchRecord> allCitys = new ArrayList<MKOLSearchRecord>();
	/**
	 * This map is shared with cityAdapter and is changed in place here, so each change must be
	 * followed by cityAdapter.notifyDataSetChanged.
	 */
	private HashMap<Integer, MKOLUpdateElement> hasDown = new HashMap<Integer, MKOLUpdateElement>();
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private CustomDialog mDialog = null;
	
	// 已下载item数组
	private static final int[] doneItems = { R.string.look_map,
			R.string.delete_map };
	// 下载过程中item数组
	private static final int[] continueItems = { R.string.continue_down,
			R.string.delete_map };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before the layout is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.aty_bmap_offline);
	}
	@Override
	protected void onInit() {
		downloadBtn = (RelativeLayout) findViewById(R.id.download_btn);
		downloadBtn.setOnClickListener(this);
		citylistBtn = (RelativeLayout) findViewById(R.id.cityList_btn);
		citylistBtn.setOnClickListener(this);
		
		mListview = (ListView) findViewById(R.id.download_cityView);
		mListview.setOnItemClickListener(this);
		cityListView = (ExpandableListView) findViewById(R.id.cityList_expView);
		cityListView.setGroupIndicator(null);
		cityListView.setOnGroupClickListener(this);
	}
	
	@Override
	protected void onData() {
		mOffline = new MKOfflineMap();
		// 初始化离线地图功能模块
		mOffline.init(this);
		allCitys = mOffline.getOfflineCityList();
		// This call must come before the loop, because it guarantees that localMapList is
		// non-null.
		updateDownLoadView();
		// 记录已经下载的离线地图信息
		for (MKOLUpdateElement journal : localMapList) {
			hasDown.put(journal.cityID, journal);
		}
		cityAdapter = new BMapCityAdapter(this, allCitys, hasDown, this);
		cityListView.setAdapter(cityAdapter);
	}

	/**
	 * 更新下载城市列表
	 */
	private void updateDownLoadView() {
		// On every call after the first, the old adapter reference is dropped. The branch below
		// then builds a new adapter around the fresh list that getAllUpdateInfo returns.
		if (localMapList != null) {
			localMapList.clear();
			if(downAdapter != null){
				downAdapter = null;
			}
		}
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		if (downAdapter != null) {
			downAdapter.notifyDataSetChanged();
		} else {
			downAdapter = new BMapDownLoadAdapter(this, localMapList);
			mListview.setAdapter(downAdapter);
		}
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch (stringId) {
		// 查看地图
		case R.string.look_map:
			// Assumes the list has not changed since the row was tapped.
			MKOLUpdateElement olElement = localMapList
					.get(selectedPosition);
			Intent intent = new Intent();
			// Longitude is passed as "x" and latitude as "y" to the map screen.
			intent.putExtra("x", olElement.geoPt.longitude);
			intent.putExtra("y", olElement.geoPt.latitude);
			intent.setClass(this, OffLineMapActivity.class);
			startActivity(intent);
			break;
		case R.string.continue_down:// 继续下载
			mOffline.start(localMapList.get(selectedPosition).cityID);
			break;
		case R.string.delete_map:// 删除地图
			// The city is deleted from the engine, from the download list and from hasDown in
			// turn, so both tabs stay in step.
			int cityId = localMapList.get(selectedPosition).cityID;
			mOffline.remove(cityId);
			localMapList.remove(selectedPosition);
			downAdapter.notifyDataSetChanged();
			hasDown.remove(Integer.valueOf(cityId));
			cityAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始下载指定城市的离线地图
	 * @param cityId
	 */
	private void startLoading(int cityId){
		mOffline.start(cityId);
		ShowToast.showShort(this, "已加入下载队列");
		// Right after start the engine may not have a record yet. In that case the whole download
		// list is rebuilt from the engine instead of appending one entry.
		MKOLUpdateElement update = mOffline.getUpdateInfo(cityId);
		if (update != null) {
			localMapList.add(update);
			downAdapter.notifyDataSetChanged();
			hasDown.put(update.cityID, update);
			cityAdapter.notifyDataSetChanged();
		} else {
			updateDownLoadView();
		}
		// Switches to the download tab so the newly queued city is visible.
		showDownView();
	}
	
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Type 0 is handled as a download progress update, with state holding the city ID that is
		// looked up in getUpdateInfo.
		switch (type) {
		// 下载进度更新
		case 0: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				for (int index = 0; index < localMapList.size(); index++) {
					if (localMapList.get(index).cityID == update.cityID) {
						localMapList.set(index, update);
						break;
					}
				}
				// 载入完成
				if (update.ratio == 100) {
					updateDownLoadView();
					return;
				}else{
					downAdapter.notifyDataSetChanged();
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 展示提示框
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 记录选中的位置
		selectedPosition = position;
		// 已经下载完(状态4)，则展示查看|删除
		if (localMapList.get(position).status == 4) {
			// Finished maps offer viewing or deletion; any other status offers continuing the
			// download or deletion.
			AppUtils.showActionSheet(this, doneItems, this);
		} else {
		// 继续下载|删除
			AppUtils.showActionSheet(this, continueItems, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_btn:
			showDownView();
			break;
		case R.id.cityList_btn:
			showCityView();
			break;
		default:
			break;
		}
	}

	/**
	 * 展示离线地图下载地图
	 */
	private void showDownView() {
		resetTextView();
		downloadBtn.setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
		mListview.setVisibility(View.VISIBLE);
		cityListView.setVisibility(View.GONE);
	}

	/**
	 * 展示城市列表
	 */
	private void showCityView() {
		resetTextView();
		citylistBtn.setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
		mListview.setVisibility(View.GONE);
		cityListView.setVisibility(View.VISIBLE);
	}

	protected void resetTextView() {
		downloadBtn.setBackgroundResource(R.drawable.imgbg_mine_top_normal);
		citylistBtn.setBackgroundResource(R.drawable.imgbg_mine_top_normal);
	}

	
	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The null check covers an activity closed before onData created the engine.
		if (mOffline != null) {
			mOffline.destroy();
			mOffline = null;
		}
		super.onDestroy();
	}

	/**
	 * 如果不含有子城市说明只有一个城市
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so a group with no child cities does not expand.
		// Returning false lets the list expand the group normally.
		List<MKOLSearchRecord> childItems = allCitys.get(groupPosition).childCities;
		if (childItems != null && childItems.size() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * 城市适配器回调的下载方法
	 * @param cityId
	 */
	@Override
	public void onLoadingCity(final int cityId) {
		// With no network only a toast is shown. On a non-WiFi connection the download starts only
		// after the user confirms the data-charge warning. On WiFi it starts at once.
		if (NetWorkUtils.isNetworkAvailable(BMapOfflineActivity.this)) {
			if (!NetWorkUtils.isWifi(BMapOfflineActivity.this)) {
				// A new dialog is created on each call, and the field holds the latest one so the
				// button handlers can dismiss it.
				mDialog = new CustomDialog(BMapOfflineActivity.this);
				mDialog.showNoticeDialog(
						"检测到你的网络环境为非WIFI环境,继续下载有可能产生流量费用,确认继续吗?", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
								startLoading(cityId);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
			} else {
				startLoading(cityId);
			}
		} else {
			ShowToast.showShort(BMapOfflineActivity.this,
					R.string.net_break);
		}
	}

}
