/*
 * Shows nearby groups as markers on a Baidu map around a centre point. The centre and the search
 * radius in km are shared state: they come from the base class location on create, on the first
 * location value and when the locate button is pressed, and from the map centre and zoom whenever
 * the user finishes moving the map. Each change calls loadingData, whose success redraws every
 * group marker and puts the user's own marker back from myOver. Tapping a group marker opens group
 * details if the user is already in that group, otherwise the introduction screen. The MapView is
 * driven from the fragment's resume, pause and destroy-view callbacks.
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
import com.telvetra.app.qmotor.BaseMapFragement;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.ui.find.GroupIntroduceActivity;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NearByMapFragment extends BaseMapFragement implements BaiduMap.OnMarkerClickListener {
    /**
     * The user's own marker; mapTo removes it before adding a new one, so it is not left twice on
     * the map.
     */
    private Marker locationMarker;
    private BitmapDescriptor myBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_marki);
    /**
     * Options for the user's own marker, kept so createMarkersView can add it again after
     * baiduMap.clear() removes every overlay; null until mapTo or turnBack sets it.
     */
    private MarkerOptions myOver;
    private MapView mMapView;
    private BaiduMap baiduMap;

    /**
     * Centre of the next group query; the gesture listener changes only the two doubles, not this
     * LatLng.
     */
    private LatLng nowLatLng;
    private double nowLantitude;
    private double nowLongtitude;

    private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_man);

    private Button onLocation;

    private boolean isFirstLocation = true;
    /**
     * Search radius in km. It starts at 2, which is what setDistance gives for zoom 15, the level
     * mapTo animates to.
     */
    private int distance = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seeds the centre from the inherited location so onCreateView can move the map and load
        // groups straight away.
        nowLantitude = mLantitude;
        nowLongtitude = mLongtitude;
        nowLatLng = new LatLng(nowLantitude, nowLongtitude);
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
                // Recentres on the latest inherited location and resets the radius to 2 km to
                // match the zoom of 15 that mapTo applies.
                nowLantitude = mLantitude;
                nowLongtitude = mLongtitude;
                nowLatLng = new LatLng(nowLantitude, nowLongtitude);

                distance = 2;

                // 地图操作
                mapTo(nowLatLng);

                // 请求后台更新范围内的群数据
                loadingData();
            }
        });

        // 设置地图状态的改变监听器，用于更新用户交互后的群数据
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {
            }

            // Runs when a pan or zoom ends. nowLatLng is not updated here, so the own marker stays
            // at the last located position while queries follow the map centre.
            public void onMapStatusChangeFinish(MapStatus status) {
                // 获取经纬度及地图缩放级别
                nowLantitude = status.target.latitude;
                nowLongtitude = status.target.longitude;

                // The zoom is truncated before lookup, so a zoom of 12.7 becomes 12 and gives a 5
                // km radius.
                setDistance((int) status.zoom);

                // 请求后台更新范围内的群数据
                loadingData();
            }

            public void onMapStatusChange(MapStatus status) {
            }
        });

        if (nowLatLng != null) {
            // nowLatLng is always set by onCreate at this point, so the map is centred and a first
            // query sent on every view creation.
            mapTo(nowLatLng);
            loadingData();
        }

        return view;
    }

    @Override
    protected void onLocationValue() {
        // Every location value updates the stored centre for the next query, but only the first
        // one moves the map.
        nowLantitude = mLantitude;
        nowLongtitude = mLongtitude;
        nowLatLng = new LatLng(nowLantitude, nowLongtitude);

        if (isFirstLocation) {
            turnBack();

            isFirstLocation = false;
        }
    }

    /**
     * Moves to the centre, clears all overlays and prepares the own-marker options without adding
     * them; the marker appears again only when loadingData succeeds and createMarkersView adds
     * myOver.
     */
    public void turnBack() {
        // 定位
        MapStatusUpdate moveUpdate = MapStatusUpdateFactory.newLatLng(nowLatLng);
        baiduMap.animateMapStatus(moveUpdate);
        baiduMap.clear();
        myOver = new MarkerOptions().position(nowLatLng).icon(myBd).zIndex(9).draggable(false);

        loadingData();
    }

    private void loadingData() {
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", mSpUtil.getToken());
            params.put("latitude", nowLantitude);
            params.put("longitude", nowLongtitude);
            // The server receives the radius derived from the zoom, from 2 to 50 km.
            params.put("distance", distance); // 想请求后台半径 km

            String requestApi = ParamsUtils.buildParams("app/group/get_groups_nearby_map/", params);

            AsyncHttpUtils.getInstance(getActivity());
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                       String responseString, JSONObject errorResponse) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
                    // The reply can arrive after the fragment has lost its activity or view; in
                    // that case the map is not touched.
                    if (getActivity() == null || getView() == null) {
                        return;
                    }
                    List<FindCommonBean> getList = ResponseUtils.getNearByCarsList(getActivity(), result, "near_by");
                    if (getList != null) {
                        createMarkersView(getList);
                    }
                }

                @Override
                protected JSONObject parseResponse(String response, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        } else {
            ShowToast.showShort(getActivity(), R.string.net_break);
        }
    }

    /**
     * Removes every overlay, then adds one marker per group. Each marker carries the group's chat
     * id under "UserHxId", which onMarkerClick reads back.
     */
    protected void createMarkersView(List<FindCommonBean> getList) {
        baiduMap.clear();

        for (FindCommonBean item : getList) {
            // Coordinates are converted with Double.valueOf, so each item needs numeric latitude
            // and longitude.
            LatLng latLng = new LatLng(Double.valueOf(item.getLatitude()), Double.valueOf(item.getLongitude()));
            OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bd).zIndex(9).draggable(false);
            Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);

            Bundle bundle = new Bundle();
            bundle.putString("UserHxId", item.getHuanxin_id());
            bundle.putString("UserAvatar", item.getUrl());
            marker.setExtraInfo(bundle);

            MarkerIconUtils.getInstance(getActivity()).setMarkerIcon(marker);
        }

        // The own marker is added last, after the group markers, and the field now points at this
        // new overlay.
        if (myOver != null) {
            locationMarker = (Marker) baiduMap.addOverlay(myOver);
        }
    }

    /**
     * Moves and then zooms to 15, and redraws the own marker at nowLatLng rather than at the
     * argument; the callers shown both pass nowLatLng, so the two agree.
     */
    @SuppressLint("NewApi")
    private void mapTo(LatLng latLng) {
        // 定位
        MapStatusUpdate moveUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(moveUpdate);
        // 缩放
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(15);
        baiduMap.animateMapStatus(zoomUpdate);

        if (locationMarker != null) {
            locationMarker.remove();
        }

        myOver = new MarkerOptions().position(nowLatLng).icon(myBd).zIndex(9).draggable(false);
        locationMarker = (Marker) baiduMap.addOverlay(myOver);
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Releases the MapView together with the fragment's view, while the fragment itself may
        // live on.
        mMapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The own marker is built without extra info, so tapping it does nothing; only group
        // markers lead to another screen.
        if (marker.getExtraInfo() != null) {
            String hxId = marker.getExtraInfo().getString("UserHxId");

            if (!TextUtils.isEmpty(hxId)) {
                Intent intent = new Intent();
                List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();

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

        // Every path returns false, whether or not a screen was opened.
        return false;
    }

    private void setDistance(int zoom) {
        // Maps zoom to a search radius in km: 9 gives 50, 10 gives 20, 11 gives 10, 12 gives 5,
        // and 13 to 18 give 2. Levels above 18 also give 2, and any other level gives 50.
        switch (zoom) {
            case 9: // 显示距离为50km
                distance = 50;
                break;
            case 10: // 20km
                distance = 20;
                break;
            case 11: // 10km
                distance = 10;
                break;
            case 12: // 5km
                distance = 5;
                break;
            case 13: // 2km
                distance = 2;
                break;
            case 14: // 2km
                distance = 2;
                break;
            case 15: // 2km
                distance = 2;
                break;
            case 16: // 2km
                distance = 2;
                break;
            case 17: // 2km
                distance = 2;
                break;
            case 18: // 2km
                distance = 2;
                break;
            default:
                distance = zoom > 18 ? 2 : 50;
                break;
        }
    }
}
