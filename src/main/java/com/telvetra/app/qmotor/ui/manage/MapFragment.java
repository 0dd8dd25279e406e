/*
 * Shows a Baidu map of places near the rider: rescue sites ("care") and waystations from the app
 * server, clubs from the app server, and gas stations from a Baidu POI search. The host pushes
 * location fixes through setMyLocation; the first fix centres the map and loads all four kinds,
 * and later setMapViewType calls clear the map and reload just one kind around that first
 * position. Server and club markers carry a Bundle whose "MarkerType" (1 club, 2
 * rescue/waystation) decides what a tap opens. Gas markers carry no Bundle and instead use their
 * zIndex as their position in the stored PoiResult. Tapping a gas marker's info window opens an
 * action sheet that hands the destination to an installed navigation app.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.ui.GroupDetailsActivity;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.MarkerIconUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.ActionSheet;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.modle.get.MapHelpBean;
import com.telvetra.app.qmotor.ui.find.GroupIntroduceActivity;
import com.telvetra.app.qmotor.ui.find.RepairSiteDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registers itself as the map's marker-click listener, the PoiSearch result listener and the
 * navigation action sheet's listener, so all three callbacks share the fields below.
 */
public class MapFragment extends BaseFragment implements BaiduMap.OnMarkerClickListener,
		OnGetPoiSearchResultListener, ActionSheet.ActionSheetListener {

	// 定位图标
	private BitmapDescriptor myBd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marki);
	// 俱乐部图标
	private BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_man);

	/** MapView 是地图主控件 */
	private BaiduMap baiduMap;
	private MapView mMapView;

	private Button onLocation;
	private MarkerOptions myOver;

	/**
	 * Latest fix from setMyLocation, overwritten on every call; used as the start point of Baidu
	 * navigation and by the location button.
	 */
	private double mLantitude, mLongtitude;
	private double targetLantitude, targetLongtitude;
	/**
	 * Fixed at the first fix only; every server search and the gas search use this position, even
	 * after the location button moves nowLatLng.
	 */
	private double nowLantitude, nowLongtitude;
	private LatLng nowLatLng;

	// 判断是否是第一次进入地图
	private boolean isFirstLocation = true;

	/**
	 * Set only by mapTo, so it stays null until the location button is pressed; onMarkerClick
	 * compares against it to skip the own-position marker.
	 */
	private Marker locationMarker;
	private InfoWindow mInfoWindow;

	/**
	 * String resource ids shown in the navigation action sheet; onSheetClick switches on the same
	 * ids, so entries here need a matching case there.
	 */
	private static final int[] sheetItems = new int[] { R.string.baidu_map,
			R.string.gaode_map, R.string.google_map };

	/**
	 * Radius value sent to the club search only; starts at 2 and becomes 10 once the location
	 * button is pressed.
	 */
	private int distance = 2;

	/**
	 * Before the first fix this only records the tag, because turnBack then loads every kind
	 * anyway; after it, the map is cleared and reloaded for the chosen kind.
	 */
	public void setMapViewType(int tag) {
		this.mapType = tag;
		if (!isFirstLocation) {
			loadingTypeView();
		}
	}

	/**
	 * Needs onCreateView to have run, since the first call reaches baiduMap through turnBack.
	 */
	public void setMyLocation(double lantitude, double longtitude) {
		this.mLantitude = lantitude;
		this.mLongtitude = longtitude;

		if (isFirstLocation) {
			hideLoading();

			this.nowLantitude = lantitude;
			this.nowLongtitude = longtitude;

			nowLatLng = new LatLng(nowLantitude, nowLongtitude);

			// Runs before the flag flips, and the flag is never reset, so the initial load of all
			// four kinds happens once per fragment instance.
			turnBack();

			isFirstLocation = false;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here rather than in onCreateView so it lives as long as the fragment; onDestroy
		// releases it.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_route_map, null);

		mapTips = (TextView) view.findViewById(R.id.baiduMap_tips);

		/** 初始化MapView */
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mMapView.showZoomControls(false); // 隐藏放大缩小控件
		baiduMap = mMapView.getMap();
		baiduMap.setOnMarkerClickListener(this);

		onLocation = (Button) view.findViewById(R.id.onLocation);
		onLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only nowLatLng moves to the newest fix; nowLantitude and nowLongtitude, which
				// the searches use, keep their first values.
				nowLatLng = new LatLng(mLantitude, mLongtitude);
				distance = 10;
				mapTo(nowLatLng);
			}
		});

		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		// Paired with the hideLoading call in setMyLocation, so the spinner stays up until the
		// first fix arrives.
		if (isFirstLocation) {
			showLoading();
		}

		return view;
	}

	private void turnBack() {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(nowLatLng);
		baiduMap.animateMapStatus(u);

		// Clearing before the four requests start matters: their markers arrive later through
		// async callbacks and would otherwise pile on earlier results. Each response also rewrites
		// mapTips, so the count of whichever arrives last is the one shown.
		baiduMap.clear();
		loadingNearbyHelps("care");
		loadingNearbyHelps("waystation");
		loadingNearbyGroups();
		gettingGasStation();
	}

	// 根据不同标志定位到不同地方
	private void loadingTypeView() {
		// mapType 1 loads rescue sites, 2 clubs, 3 gas stations, 4 waystations; any other value
		// leaves the map empty after the clear.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(nowLatLng);
		baiduMap.animateMapStatus(u);

		baiduMap.clear();

		switch (mapType) {
		case 1:// 救援点
			loadingNearbyHelps("care");
			break;
		case 2:// 俱乐部
			loadingNearbyGroups();
			break;
		case 3:// 加油站
			gettingGasStation();
			break;
		case 4:// 驿站
			loadingNearbyHelps("waystation");
			break;
		default:
			break;
		}
	}

	// 加载救援站、驿站数据
	private void loadingNearbyHelps(final String dataType) {
		// Without a network only a toast is shown and the current markers stay as they are.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {

			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("scope", dataType);
			params.put("latitude", nowLantitude);
			params.put("longitude", nowLongtitude);
			// The radius here is fixed at 20 and ignores the distance field.
			params.put("distance", 20);

			final String requestApi = ParamsUtils.buildParams(
					"app/rescue/list_care_mch_map/", params);
			AsyncHttpUtils.getInstance(getActivity());
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String rawJsonResponse, JSONObject arg3) {

							// parseResponse returns null, so the JSONObject argument is always
							// null here; the list is parsed from the raw text instead.
							List<MapHelpBean> getList = ResponseUtils
									.getMapFixHelp(getActivity(),
											rawJsonResponse);
							// A null or empty list leaves both the map and the tip text unchanged.
							if (getList == null || getList.size() <= 0) {
								return;
							} else {
								createFixHelpMarkersView(getList, dataType);
							}
						}

						@Override
						protected JSONObject parseResponse(
								String rawJsonData,
								boolean isFailure) throws Throwable {

							// Returning null skips JSON parsing inside the handler, since
							// onSuccess works from the raw string.
							return null;
						}
					});
		} else {
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	private PoiSearch mPoiSearch = null;
	/**
	 * Defaults to 3, the gas-station view, until setMapViewType changes it.
	 */
	private int mapType = 3;
	private TextView mapTips;
	/**
	 * Kept so that a gas marker's zIndex can be turned back into its PoiInfo in onMarkerClick.
	 */
	private PoiResult result = null;

	// 搜索周边加油站
	private void gettingGasStation() {
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.keyword("加油站");
		option.location(nowLatLng);
		option.pageNum(0);
		// Asks for the first page, at most 20 results within radius 5000, nearest first; the
		// answer arrives in onGetPoiResult, not here.
		option.pageCapacity(20);
		option.radius(5000);
		option.sortType(PoiSortType.distance_from_near_to_far);

		mPoiSearch.searchNearby(option);
	}

	// 获取车友俱乐部
	private void loadingNearbyGroups() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {

			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("latitude", nowLantitude);
			params.put("longitude", nowLongtitude);
			// Uses the distance field, so the value reflects whether the location button has been
			// pressed.
			params.put("distance", distance);

			final String requestApi = ParamsUtils.buildParams(
					"app/group/get_clubs_nearby_map/", params);
			AsyncHttpUtils.getInstance(getActivity());
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String rawJsonResponse, JSONObject arg3) {

							List<FindCommonBean> getList = ResponseUtils
									.getNearByCarsList(getActivity(),
											rawJsonResponse, "club_search");
							// Unlike the rescue loader, an empty list still reaches
							// createClubMarkersView, which then shows a count of zero clubs.
							if (getList == null) {
								return;
							} else {
								createClubMarkersView(getList);
							}
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {

							return null;
						}
					});
		} else {
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	// 创建俱乐部的标志
	protected void createClubMarkersView(List<FindCommonBean> getList) {
		mapTips.setText("在您的附近,共搜索到" + getList.size() + "个俱乐部");

		for (FindCommonBean item : getList) {
			// 指定Marker标志位置
			LatLng latLng = new LatLng(Double.valueOf(item.getLatitude()),
					Double.valueOf(item.getLongitude()));

			// Every club marker uses zIndex 9; clubs are told apart from gas markers by their
			// extra-info Bundle, not by zIndex.
			OverlayOptions oo = new MarkerOptions().position(latLng).icon(bd)
					.zIndex(9).draggable(false);

			Marker marker = (Marker) baiduMap.addOverlay(oo);

			Bundle bundle = new Bundle();
			// Type 1 routes taps to the group screens in onMarkerClick, keyed by "UserHxId".
			bundle.putInt("MarkerType", 1);
			bundle.putString("UserHxId", item.getHuanxin_id());
			bundle.putString("UserAvatar", item.getUrl());

			marker.setExtraInfo(bundle);

			// Hands the new marker to MarkerIconUtils after it has been added to the map.
			MarkerIconUtils.getInstance(getActivity()).setMarkerIcon(marker);
		}

	}

	// 救援站、驿站的标志图标
	private BitmapDescriptor helpIcon = null;

	// 创建救援站、驿站的标志
	protected void createFixHelpMarkersView(List<MapHelpBean> getList,
			String dataType) {
		// Any dataType other than "care" is treated as a waystation for both the icon and the tip
		// text.
		if (dataType.equals("care")) {
			helpIcon = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_fix_help);
			mapTips.setText("在您的附近,共搜索到" + getList.size() + "个救援站");
		} else {
			helpIcon = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_waystation);
			mapTips.setText("在您的附近,共搜索到" + getList.size() + "个驿站");
		}

		for (MapHelpBean item : getList) {
			// 指定Marker标志位置
			LatLng latLng = new LatLng(Double.valueOf(item.latitude),
					Double.valueOf(item.longitude));

			OverlayOptions oo = new MarkerOptions().position(latLng)
					.icon(helpIcon).zIndex(9).draggable(false);
			// 在地图上添加Marker,并显示
			Marker marker = (Marker) baiduMap.addOverlay(oo);

			Bundle bundle = new Bundle();
			// Type 2 routes taps to RepairSiteDetailActivity; coordinates are stored as strings
			// because onMarkerClick passes them on as string extras.
			bundle.putInt("MarkerType", 2);
			bundle.putString("HelpId", item.id);
			bundle.putString("HelpName", item.name);
			bundle.putString("Latitude", String.valueOf(item.latitude));
			bundle.putString("Longitude", String.valueOf(item.longitude));
			bundle.putString("HelpAddress", item.address);

			marker.setExtraInfo(bundle);
		}
	}

	/**
	 * 定位到指定地点
	 * 
	 * @param latLng
	 */
	@SuppressLint("NewApi")
	private void mapTo(LatLng latLng) {
		// 经纬度所在地图的中心点
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(latLng);
		// Centring and zooming are two separate animated updates, so the map pans and then settles
		// at level 15.
		baiduMap.animateMapStatus(mu);

		// 将地图缩放至15级
		MapStatusUpdate zu = MapStatusUpdateFactory.zoomTo(15.0f);
		baiduMap.animateMapStatus(zu);

		// Removing the previous marker keeps a single own-position marker however often the button
		// is pressed.
		if (locationMarker != null) {
			locationMarker.remove();
		}

		// 在地图上添加Marker,并显示
		myOver = new MarkerOptions().position(nowLatLng).icon(myBd).zIndex(9)
				.draggable(false);
		// Placed at the nowLatLng field rather than the latLng argument; the only caller passes
		// the same value.
		locationMarker = (Marker) baiduMap.addOverlay(myOver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Baidu MapView has to be told about the fragment's lifecycle, so resume and pause are
		// forwarded to it.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Destroyed with the view, while the PoiSearch and the two field icons are released later
		// in onDestroy.
		mMapView.onDestroy();
		if (helpIcon != null) {
			helpIcon.recycle();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mPoiSearch.destroy();
		if (myBd != null) {
			myBd.recycle();
		}
		if (bd != null) {
			bd.recycle();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getExtraInfo() != null) {
			// A Bundle without the key yields 0, which matches neither branch, so the tap does
			// nothing.
			int markerType = marker.getExtraInfo().getInt("MarkerType");
			if (markerType == 1) {// 群组
				String hxId = marker.getExtraInfo().getString("UserHxId");
				if (!TextUtils.isEmpty(hxId)) {
					Intent intent = new Intent();
					// If the group is in the local list of groups, its details screen opens under
					// the extra "groupId"; otherwise the introduction screen opens under
					// "group_id".
					List<EMGroup> grouplist = EMGroupManager.getInstance()
							.getAllGroups();
					for (int i = 0; i < grouplist.size(); i++) {
						if (hxId.equals(grouplist.get(i).getGroupId())) {
							intent.setClass(getActivity(),
									GroupDetailsActivity.class);
							intent.putExtra("groupId", hxId);
							startActivity(intent);
							// Returning stops the scan at the first match, so the introduction
							// screen below is reached only when no group matched.
							return false;
						}
					}
					intent.setClass(getActivity(), GroupIntroduceActivity.class);
					intent.putExtra("group_id", hxId);
					startActivity(intent);
				}
			} else if (markerType == 2) {// 救援点
				String shopId = marker.getExtraInfo().getString("HelpId");
				if (!TextUtils.isEmpty(shopId)) {
					// Appending "" turns a missing name into the text "null" instead of passing
					// null to setText.
					mapTips.setText(marker.getExtraInfo()
							.getString("HelpName") + "");

					Intent intent = new Intent(getActivity(),
							RepairSiteDetailActivity.class);
					intent.putExtra("shop_id", shopId);
					intent.putExtra("lantitude",
							marker.getExtraInfo().getString("Latitude"));
					intent.putExtra("longitude",
							marker.getExtraInfo().getString("Longitude"));
					intent.putExtra("address",
							marker.getExtraInfo().getString("HelpAddress"));

					startActivity(intent);
				}
			}
		} else {
			// result is only set after a search returns NO_ERROR. Until then, tapping a marker
			// without extra info does nothing. The own-location marker is not a station.
			if (result == null || marker == locationMarker) {
				return false;
			}

			// 加油站标志的zIndex即其在搜索结果中的序号
			PoiInfo poi = (PoiInfo)result.getAllPoi().get(marker.getZIndex());
			// The stored address and coordinates become the destination that every navigation
			// option reads.
			targetAddress = poi.address;
			targetLantitude = poi.location.latitude;
			targetLongtitude = poi.location.longitude;

			showInfoWindow(marker, targetAddress);
		}

		return false;
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Null results and not-found return quietly; any error other than NO_ERROR also ends
		// without a change.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			this.result = result;

			// getTotalPoiNum counts every match, so the tip can report more stations than the 20
			// drawn from this page.
			mapTips.setText("在您的附近,共搜索到" + result.getTotalPoiNum() + "个加油站");
			// addToMap draws the markers returned by getOverlayOptions, and zoomToSpan then fits
			// the camera to them.
			MyGasOverlay myLay = new MyGasOverlay(baiduMap);
			myLay.setResult(result);
			myLay.addToMap();
			myLay.zoomToSpan();
		}
	}

	// 显示标注信息
	@SuppressLint("InflateParams")
	private void showInfoWindow(Marker marker, String address) {
		// 设置标注点弹出的布局
		TextView addrText = (TextView) LayoutInflater.from(getActivity())
				.inflate(R.layout.view_for_mapaddr, null);
		addrText.setText(address);

		// 设置infoWindow距离marker的位置
		LatLng ll = marker.getPosition();
		// The marker position goes to screen pixels, moves up 47, and comes back as a LatLng so
		// the window sits above the icon; a marker at y = 600 puts the window at y = 553. The
		// InfoWindow's own offset is 0 because of this.
		Point p = baiduMap.getProjection().toScreenLocation(ll);
		p.y -= 47;
		LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick() {
				baiduMap.hideInfoWindow();
				// 唤起第三方地图导航时的功能选择框
				openGuildeWork();
			}
		};

		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(addrText);
		mInfoWindow = new InfoWindow(descriptor, llInfo, 0, listener);
		baiduMap.showInfoWindow(mInfoWindow);

	}

	// 目的地的地址
	private String targetAddress = "";

	// 打开导航界面
	private void openGuildeWork() {
		AppUtils.showActionSheet(getActivity(), sheetItems, this);
	}

	// 根据地图等级，定义搜索范围
	private void setDistance(int zoom) {
		// Zoom 9 gives 50, 10 gives 20, 11 gives 10, 12 gives 5, 13 to 18 give 2, and any other
		// zoom falls back to 50.
		switch (zoom) {
		case 9:
			distance = 50;
			break;
		case 10:
			distance = 20;
			break;
		case 11:
			distance = 10;
			break;
		case 12:
			distance = 5;
			break;
		case 13:
			distance = 2;
			break;
		case 14:
			distance = 2;
			break;
		case 15:
			distance = 2;
			break;
		case 16:
			distance = 2;
			break;
		case 17:
			distance = 2;
			break;
		case 18:
			distance = 2;
			break;
		default:
			distance = 50;
			break;
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Shows only the address and ignores any failed detail lookup.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mapTips.setText(result.getAddress());
		}
	}

	/**
	 * Draws the gas-station page of a PoiResult; setResult must be called before addToMap, since
	 * getOverlayOptions reads the result.
	 */
	private class MyGasOverlay extends OverlayManager {

		private PoiResult result;

		public void setResult(PoiResult result) {
			this.result = result;
		}

		public MyGasOverlay(BaiduMap bdmap) {
			super(bdmap);
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			List<OverlayOptions> ops = new ArrayList<OverlayOptions>();
			List<PoiInfo> pois = result.getAllPoi();

			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_gas_station);
			
			// zIndex i records each marker's position in getAllPoi, which onMarkerClick uses to
			// find the PoiInfo again; with 20 stations the values run 0 to 19.
			for (int i = 0; i < pois.size(); i++) {
				// 指定Marker标志位置
				OverlayOptions op = new MarkerOptions()
						.position(pois.get(i).location).icon(bitmap).zIndex(i);
				
				ops.add(op);
				
			}
			
			return ops;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returning false leaves marker taps to the fragment's own onMarkerClick.
			return false;
		}

		@Override
		public boolean onPolylineClick(Polyline polyline) {
			return false;
		}
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		// stringId is one of the sheetItems resource ids; each case checks that the target app's
		// package is installed and shows a toast instead when it is not.
		switch (stringId) {
		case R.string.baidu_map:
			if (!AppUtils.isInstalledApp(getActivity(), "com.baidu.BaiduMap")) {
				ShowToast.showShort(getActivity(), "你还没安装百度地图,请先安装！");
				return;
			} else {
				startBaiduNavi();
			}
			break;
		case R.string.gaode_map:
			if (!AppUtils
					.isInstalledApp(getActivity(), "com.autonavi.minimap")) {
				ShowToast.showShort(getActivity(), "你还没安装高德地图,请先安装！");
				return;
			} else {
				startGaodeNavi();
			}
			break;
		case R.string.google_map:
			if (!AppUtils.isInstalledApp(getActivity(),
					"com.google.android.apps.maps")) {
				ShowToast.showShort(getActivity(), "你还没安装谷歌地图,请先安装！");
				return;
			} else {
				startGoogleNavi();
			}
			break;
		}
	}

	/**
	 * 发起百度地图骑行导航
	 */
	public void startBaiduNavi() {
		// The end point is the tapped gas station, while the start is the latest fix, not the
		// first-fix position used for searching.
		LatLng pt2 = new LatLng(targetLantitude, targetLongtitude);
		LatLng pt1 = new LatLng(mLantitude, mLongtitude);
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2)
				.startName("从这里开始").endName("到这里结束");

		// If the installed Baidu Map cannot do bike navigation, the exception is swallowed and
		// nothing is shown.
		try {
			BaiduMapNavigation.openBaiduMapBikeNavi(para, getActivity());
		} catch (BaiduMapAppNotSupportNaviException e) {
			return;
		}
	}

	/**
	 * 发起高德地图路线规划
	 * 
	 */
	private void startGaodeNavi() {
		Intent intent = new Intent();
		// Uri.encode escapes the address for use as the poiname query value; the coordinates go in
		// as plain decimal text.
		intent.setData(Uri
				.parse("androidamap://navi?sourceApplication=qmotor&poiname="
						+ Uri.encode(targetAddress) + "&lat=" + targetLantitude + "&lon="
						+ targetLongtitude + "&dev=1&style=2"
						+ "&pkg=com.autonavi.minimap"));
		startActivity(intent);
	}

	/**
	 * 发起谷歌地图路线规划
	 * 
	 */
	private void startGoogleNavi() {
		// mode=d asks Google Maps for driving navigation to the stored coordinates.
		Uri uri = Uri.parse("google.navigation:q=" + targetLantitude + ","
				+ targetLongtitude + "&mode=d");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Setting the package makes only Google Maps receive the intent; onSheetClick has already
		// checked that it is installed.
		it.setPackage("com.google.android.apps.maps");
		startActivity(it);
	}
}
