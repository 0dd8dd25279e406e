/*
 * Runs in the background, takes a location fix from the Baidu LocationClient every 3000 ms (high
 * accuracy, gcj02 coordinates, with address) and broadcasts each fix. While the "person_manage"
 * preferences report running state 1, each fix also updates the peak altitude and peak speed and
 * inserts one RideRouteInfo row through Cupboard. While the "location_service" preferences report
 * the service as open, each fix also sends a message to mHandler, which uploads the latest
 * coordinates and address over HTTP. The orientation sensor is registered only when a start
 * command arrives during a ride, and it then keeps the largest pitch change seen at speeds of at
 * least 30. onCreate sets up the preferences, database and client that onStart's commands 0 (stop)
 * and 1 (start) rely on.
 */
package com.telvetra.app.qmotor;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.db.CupboardSQLiteOpenHelper;
import com.telvetra.app.qmotor.db.RideRouteInfo;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.util.HashMap;

import nl.qbusict.cupboard.CupboardFactory;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 定位服务(使用百度定位采集GPS数据, 记录骑行数据并上传当前位置)
 */
public class MyLocationService extends Service implements SensorEventListener {
	/**
	 * Message code that mHandler turns into a call to uploadMyLoaction.
	 */
	public static final int UPLOAD_MY_LOCATION = 1000;
	public static final String LOCATION_BROADCAST_ACTION = "location_service_action";
	public static final String LOCATION_DATAS = "location_datas";
	/**
	 * Integer extra read by onStart: 0 stops, 1 starts, and a missing extra defaults to 2, which
	 * does nothing.
	 */
	public static final String LOCATION_OPERATE = "location_operate";
	public static final String ACTION ="com.telvetra.app.PollingService";

	public LocationClient mLocationClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private CupboardSQLiteOpenHelper dbHelper;
	private SQLiteDatabase sqlDb;

	private SharePreferenceUtil locationSpUtil;
	private SharePreferenceUtil distanceSpUtil;

	/**
	 * Coordinates of the latest fix, read later by uploadMyLoaction.
	 */
	private double mLantitude;
	private double mLongtitude;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	private int span = 3000;

	/**
	 * A single instance that every fix overwrites and then puts into the broadcast intent.
	 */
	private ServiceAddress mAddress = new ServiceAddress();
	private SensorManager mSensorManager;
	private Sensor gsensor;
	/**
	 * nowSpeed is the last formatted fix speed and gates onSensorChanged. lastAngle is the
	 * baseline pitch, where 0 means no baseline has been taken yet.
	 */
	private float nowSpeed = 0, lastAngle = 0;

	/**
	 * 启动定位服务
	 */
	private void startServiceLocation() {
		// Clearing the baseline makes the first qualifying sensor reading of this session the new
		// reference.
		lastAngle = 0;
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		if (distanceSpUtil.getRunningState() == 1) {
			registerListener();
		}
	}

	/**
	 * 关闭定位服务
	 */
	private void stopServiceLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mLantitude = location.getLatitude();
			mLongtitude = location.getLongitude();

			mAddress.setLatitude(mLantitude);
			mAddress.setLongitude(mLongtitude);
			mAddress.setAddress(location.getAddrStr());

			Intent mIntent = new Intent();
			mIntent.setAction(LOCATION_BROADCAST_ACTION);
			mIntent.putExtra(LOCATION_DATAS, mAddress);
			// Ride data is recorded only in running state 1; outside a ride the broadcast carries
			// the address alone.
			if (distanceSpUtil.getRunningState() == 1) {

				// 记录海拔数据
				RideRouteInfo info = null;
				double mAltitude = location.getAltitude();
				// Peak altitude is stored as a string, and a null or empty value means this fix is
				// the first. Example: stored "120.5" and new altitude 130.2 gives "130.2"; new
				// altitude 100 leaves it unchanged.
				if (distanceSpUtil.getHighAltitude() != null && !TextUtils.isEmpty(distanceSpUtil.getHighAltitude())) {
					double oldData = Double.parseDouble(distanceSpUtil.getHighAltitude());
					if (oldData < mAltitude) {
						distanceSpUtil.setHighAltitude(mAltitude + "");
					}
				} else {
					distanceSpUtil.setHighAltitude(mAltitude + "");
				}

				// 记录速度
				float mSpeed = AppUtils.formatNumber(location.getSpeed());
				// Kept so onSensorChanged can skip angle tracking at low speed.
				nowSpeed = mSpeed;
				mIntent.putExtra("GO_SPEED", mSpeed);

				if (distanceSpUtil.getMaxSpeed() < mSpeed) {
					distanceSpUtil.setMaxSpeed(mSpeed);
				}
				info = new RideRouteInfo();
				// Joined as latitude, a colon, then longitude, for example "30.5:120.2".
				info.LanLng = mLantitude + ":" + mLongtitude;
				info.speed = mSpeed;
				// 记录路程数据
				info.mLantitude = location.getLatitude();
				info.mLongtitude = location.getLongitude();
				info.address = location.getAddrStr();

				// One database row is inserted per fix during a ride.
				CupboardFactory.cupboard().withDatabase(sqlDb).put(info);
			}
			sendBroadcast(mIntent);

			// 判断是否获取当前位置,以上传
			if (locationSpUtil.getIsOpenService()) {
				Message message = mHandler.obtainMessage();
				message.what = UPLOAD_MY_LOCATION;
				mHandler.sendMessage(message);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPLOAD_MY_LOCATION:
				uploadMyLoaction();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first in onCreate so the map SDK is ready before any client is built.
		SDKInitializer.initialize(this.getApplicationContext());

		dbHelper = new CupboardSQLiteOpenHelper(this);
		// The writable database stays open for the service's lifetime and is released in onDestroy
		// through dbHelper.close().
		sqlDb = dbHelper.getWritableDatabase();

		// 初始化方向传感器
		InitSensor();
		// 初始化百度LBS
		InitLocation();
	}

	/**
	 * 初始化方向传感器 (监听倾斜角度)
	 */
	private void InitSensor() {
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The pitch, values[1] of this sensor's events, is what onSensorChanged measures.
		gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	/**
	 * 初始化百度定位对象
	 */
	private void InitLocation() {
		// The null checks make repeated calls reuse the existing preferences and client instead of
		// creating new ones.
		if (locationSpUtil == null) {
			locationSpUtil = new SharePreferenceUtil(this, "location_service");
		}
		if (distanceSpUtil == null) {
			distanceSpUtil = new SharePreferenceUtil(this, "person_manage");
		}
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(tempMode);
			option.setCoorType(tempcoor);
			option.setScanSpan(span);
			option.setOpenGps(true);
			option.setAddrType("gcj02");
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			int operate = intent.getIntExtra(LOCATION_OPERATE, 2);
			switch (operate) {
			case 0:
				// 0:停止
				if (distanceSpUtil.getRunningState() == 1 || locationSpUtil.getIsOpenService()) {
					return;
				}
				unregisterListener();
				stopServiceLocation();
				break;
			case 1:
				// 1:启动
				startServiceLocation();
				break;
			default:
				break;
			}
		}
	}
	
	private void uploadMyLoaction(){
		// Sends the login token, address and latest coordinates as GET parameters. Without a
		// network connection it only shows a toast, and the fix is not retried.
		System.out.println("Polling...");
        if(NetWorkUtils.isNetworkAvailable(this)){
        	HashMap<String, Object> applayMap = new HashMap<String, Object>();
			applayMap.put("token", new SharePreferenceUtil(MyLocationService.this, "userLogin").getToken());
			applayMap.put("current_location", mAddress.getAddress());
			applayMap.put("latitude", mLantitude);
			applayMap.put("longitude", mLongtitude);
			String requestApi = ParamsUtils.buildParams("app/group/update_group_lat_long/", applayMap);
			AsyncHttpUtils.getInstance(MyLocationService.this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
						JSONObject errorResponse) {
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					// Returning null means the response argument to onSuccess is always null, so
					// only the raw result string is checked.
					return null;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
					if (ResponseUtils.isOperationErr(MyLocationService.this, result)) {
						System.out.println("upload location success!");
					};
				}
			});
        }else{
        	ShowToast.showShort(MyLocationService.this, R.string.net_break);
        }
	}

	@Override
	public void onDestroy() {
		// Stops the client, detaches the sensor and closes the database.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		unregisterListener();
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
	}

	/**
	 * 记录最大倾斜角度
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float[] mValues = event.values;
			// Below speed 30 nothing happens, and no baseline is taken either.
			if (nowSpeed < 30) {
				return;
			}

			float nowAngle = 0;
			// The first reading becomes the baseline, and later readings are compared against it.
			// The baseline is never replaced until startServiceLocation resets it.
			if (lastAngle == 0) {
				lastAngle = Math.abs(mValues[1]);
			} else {
				nowAngle = Math.abs(mValues[1]);
				nowAngle = Math.abs(nowAngle - lastAngle);
				// Large differences are scaled down. Example: baseline 10 and reading 110 give a
				// difference of 100, halved to 50; reading 80 gives 70, minus 20 is 50; reading 50
				// gives 40, which is kept as is.
				if (nowAngle > 90) {
					nowAngle = nowAngle / 2;
				} else if (nowAngle > 60) {
					nowAngle = nowAngle - 20;
				}
				// A new maximum is written only when a previous angle string already exists; if it
				// is empty, this reading is not stored.
				if (!TextUtils.isEmpty(distanceSpUtil.getHighAngle())) {
					float oldData = Float.parseFloat(distanceSpUtil.getHighAngle());
					if (oldData < nowAngle) {
						distanceSpUtil.setHighAngle(AppUtils.formatNumber(nowAngle) + "");
					}
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// 注册监听
	private void registerListener() {
		mSensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	// 取消监听
	private void unregisterListener() {
		mSensorManager.unregisterListener(this);
	}
}
