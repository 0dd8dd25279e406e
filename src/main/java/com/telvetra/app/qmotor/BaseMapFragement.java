/*
 * Base fragment that gets the device's position from the Baidu location client and passes it to
 * subclasses. onCreate builds and configures the client, onResume starts it, and onPause and
 * onDestroy stop it. Each fix is written into static latitude, longitude and city fields, then
 * onLocationValue is called. A loading indicator is shown once the client is set up and hidden on
 * every fix.
 */
package com.telvetra.app.qmotor;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public abstract class BaseMapFragement extends BaseFragment {

    public LocationClient mLocationClient;
    /**
     * Static, so all instances share the latest fix; these stay at zero until the first callback.
     */
    public static double mLantitude, mLongtitude;//定位的经纬度
    public static String mLocationCity;//定位得到的当前城市
    public MyLocationListenner myListener = new MyLocationListenner();

    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Device_Sensors;
    private String tempcoor = "gcj02";
    /**
     * Request interval in milliseconds: 1000 × 60 × 2 = 120000, so one location request every two
     * minutes.
     */
    private int span=1000*60*2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onResume, so mLocationClient exists by the time start is called.
        onInit();
    }

    protected void onInit() {
        mLocationClient = new LocationClient(getActivity());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener );    //注册监听函数

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setIsNeedAddress(true);//可选，默认false，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
        // Stays visible until the listener's first callback hides it.
        showLoading();
    }

    @Override
    public void onResume() {
        mLocationClient.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        mLocationClient.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Called on every fix after the static fields are updated, so implementations can read them
     * directly.
     */
    protected abstract void onLocationValue();


    /**
     * 定位监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mLantitude=location.getLatitude();//得到纬度
            mLongtitude=location.getLongitude();//得到经度
            mLocationCity=location.getCity();//得到城市信息
            hideLoading();
            onLocationValue();
        }
    }
}
