/*
 * Shows clubs near the map centre as markers on a Baidu map and reloads whenever a pan or zoom
 * settles. The host feeds the device location through setMyLocation. The first fix centres the map
 * and loads; later fixes only update the position the location button returns to. Each load sends
 * the centre and a radius derived from the zoom, and the reply redraws all club markers and puts
 * the own-location marker back. Tapping a club marker opens its group screen, choosing the details
 * screen when the user already belongs to the group.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.ui.GroupDetailsActivity;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.MarkerIconUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.ui.find.GroupIntroduceActivity;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClubSearchMapFragment extends BaseFragment implements BaiduMap.OnMarkerClickListener {

	private MapView mMapView;
	private BaiduMap baiduMap;
	private Marker locationMarker;
	private MarkerOptions myOver;

	private LatLng nowLatLng;
	/**
	 * myBd draws the own-location marker, and bd is the initial icon of each club marker before it
	 * is handed to MarkerIconUtils.
	 */
	private BitmapDescriptor myBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_marki);
	private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_man);

	/**
	 * Latest device location from setMyLocation; the location button returns the map to it.
	 */
	private double mLantitude;
	private double mLongtitude;
	/**
	 * Centre used for requests. It is set to the device location after the first fix or a button
	 * press, and to the map target after each settled pan or zoom.
	 */
	private double nowLantitude;
	private double nowLongtitude;
	private boolean isFirstLocation = true;

	private Button onLocation;

	public void setMyLocation(double mLantitude, double mLongtitude) {
		this.mLantitude = mLantitude;
		this.mLongtitude = mLongtitude;
		if (isFirstLocation) {
			hideLoading();
			nowLantitude = mLantitude;
			nowLongtitude = mLongtitude;
			nowLatLng = new LatLng(nowLantitude, nowLongtitude);
			// turnBack centres and loads but adds no own-location marker; myOver stays null until
			// the location button is pressed.
			turnBack();
			isFirstLocation = false;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_near_by_map, container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		baiduMap = mMapView.getMap();
		baiduMap.setOnMarkerClickListener(this);
		onLocation = (Button) view.findViewById(R.id.onLocation);
		onLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nowLantitude = mLantitude;
				nowLongtitude = mLongtitude;
				nowLatLng = new LatLng(nowLantitude, nowLongtitude);
				// Radius 2 matches zoom 15, which mapTo animates to.
				distance = 2;
				mapTo(nowLatLng);
				loadingData();
			}
		});
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// The new centre and the truncated zoom drive the next request. nowLatLng is not
				// changed here, so the own-location marker stays where mapTo put it.
				nowLantitude = mapStatus.target.latitude;
				nowLongtitude = mapStatus.target.longitude;
				setDistance((int)mapStatus.zoom);
				loadingData();
			}
			
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {}
		});
		return view;
	}
	
	/**
	 * Centres on nowLatLng at zoom 15, clears every overlay and reloads. The clear also drops any
	 * own-location marker until createMarkersView redraws it from myOver.
	 */
	public void turnBack() {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(nowLatLng);
		baiduMap.animateMapStatus(u);
		MapStatusUpdate zu = MapStatusUpdateFactory.zoomTo(15.0f);
		baiduMap.animateMapStatus(zu);
		baiduMap.clear();
		loadingData();
	}

	/**
	 * Search radius sent as "distance". It starts at 2, the value setDistance gives for zoom 15.
	 */
	private int distance = 2;

	private void loadingData() {
		// Without a network only a toast is shown, and the existing markers stay.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("latitude", nowLantitude);
			params.put("longitude", nowLongtitude);
			params.put("distance", distance);
			String requestApi = ParamsUtils.buildParams("app/group/get_clubs_nearby_map/", params);
			AsyncHttpUtils.getInstance(getActivity());
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
					// The reply can arrive after the fragment has lost its activity or view; it is
					// then dropped rather than touching the map.
					if (getActivity() == null || getView() == null) {
						return;
					}
					List<FindCommonBean> getList = ResponseUtils.getNearByCarsList(getActivity(), result, "club_search");
					if (getList != null) {
						createMarkersView(getList);
					}
				}

				// Failures are ignored, which leaves the previous markers on the map.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, JSONObject errorResponse) {}

				// No parsed object is built; onSuccess works from the raw string instead.
				@Override
				protected JSONObject parseResponse(String rawData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	protected void createMarkersView(List<FindCommonBean> getList) {
		// Every overlay is removed first, so the map shows only this reply's clubs.
		baiduMap.clear();
		for (FindCommonBean item : getList) {
			LatLng latLng = new LatLng(Double.valueOf(item.getLatitude()), Double.valueOf(item.getLongitude()));
			OverlayOptions oo = new MarkerOptions().position(latLng).icon(bd).zIndex(9).draggable(false);
			Marker marker = (Marker) baiduMap.addOverlay(oo);
			// The bundle carries the group id that onMarkerClick reads back.
			Bundle bundle = new Bundle();
			bundle.putString("UserHxId", item.getHuanxin_id());
			bundle.putString("UserAvatar", item.getUrl());
			marker.setExtraInfo(bundle);
			MarkerIconUtils.getInstance(getActivity()).setMarkerIcon(marker);
		}
		// clear() also removed the own-location marker, so add it back
		if(myOver != null){
			locationMarker = (Marker) baiduMap.addOverlay(myOver);
		}
	}

	@SuppressLint("NewApi")
	private void mapTo(LatLng latLng) {
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(mu);
		MapStatusUpdate zu = MapStatusUpdateFactory.zoomTo(15.0f);
		baiduMap.animateMapStatus(zu);
		// The previous own-location marker is removed so only one exists. Its options are kept in
		// myOver so createMarkersView can redraw it after clearing.
		if (locationMarker != null) {
			locationMarker.remove();
		}
		// The marker is placed at nowLatLng, which the location button also passes in as latLng.
		myOver = new MarkerOptions().position(nowLatLng).icon(myBd).zIndex(9).draggable(false);
		locationMarker = (Marker) baiduMap.addOverlay(myOver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs the fragment's lifecycle forwarded: resume and pause here, and destroy
		// together with the view.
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
		mMapView.onDestroy();
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers without extra info, such as the own-location marker, are ignored, and false is
		// returned on every path.
		if (marker.getExtraInfo() != null) {
			String hxId = marker.getExtraInfo().getString("UserHxId");
			if (!TextUtils.isEmpty(hxId)) {
				Intent intent = new Intent();
				List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
				// A joined group opens the details screen under "groupId"; otherwise the loop ends
				// and the introduction screen opens under "group_id".
				for (int i = 0; i < grouplist.size(); i++) {
					if (hxId.equals(grouplist.get(i).getGroupId())) {
						intent.setClass(getActivity(), GroupDetailsActivity.class);
						intent.putExtra("groupId", hxId);
						startActivity(intent);
						return false;
					}
				}
				intent.setClass(getActivity(), GroupIntroduceActivity.class);
				intent.putExtra("group_id", hxId);
				startActivity(intent);
			}
		}
		return false;
	}

	// maps the map zoom level to the search radius sent to the server
	private void setDistance(int zoom) {
		// The zoom is cut to an int first, so 12.7 becomes 12 and gives 5. Zooms above 18 get 2 and
		// zooms below 9 get 50.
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
			// Zooms 13 to 18 all share radius 2.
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
				distance = zoom > 18 ? 2 : 50;
				break;
		}
	}
}
