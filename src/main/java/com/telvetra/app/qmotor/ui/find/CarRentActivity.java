/*
 * Shows a paged list of rental merchants, filtered by an area and a brand. Once a location fix
 * arrives in onLocationValue, loadingData builds a query from address, brand_id, coordinates and
 * page, and sends it through the cached GET helper. Every response comes back to onOverResult,
 * which picks a branch by the request string: the province list opens the area window, the city
 * URL refreshes that window, and anything else is handled as the merchant list. Brand choices
 * arrive by broadcast, and area choices arrive through the window callbacks onSelectProvince and
 * onSelectCity. The page field is shared state: refresh, reset and the filter changes set it to 1,
 * load-more increments it, and a failed parse rolls it back.
 */
package com.telvetra.app.qmotor.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseLocationActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CityAdapter;
import com.telvetra.app.qmotor.adapter.FindCommonAdapter;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.modle.send.RentSelectedBean;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 租车商家列表
 * 
 */
public class CarRentActivity extends BaseLocationActivity implements
		View.OnClickListener, JXListView.IXListViewListener, AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener, SelectAreaWindow.onTouchWindowOutsideListener,
		SelectAreaWindow.OnClickAreaListener {

	/**
	 * Action for broadcasts carrying a RentSelectedBean under SELECTRENT; such a broadcast
	 * replaces the current selection and reloads page 1.
	 */
	public static final String BroadAction = "select_rent";

	public static final String SELECTRENT = "select_rent_info";

	public static final int SelectMotoRequest = 1001;

	private JXListView mListview;

	private List<FindCommonBean> dataList = new ArrayList<FindCommonBean>();
	private FindCommonAdapter mAdapter = null;

	/**
	 * The 1-based page number sent as "page". onOverResult decrements it after a failed load-more,
	 * so the next attempt asks for the same page again.
	 */
	private int page = 1;

	private RelativeLayout distanceBtn, selectBtn;
	private TextView distanceText, selectText, reset;
	private ImageView pricePullDown, selectPullDown,divider;

	private String price = "desc";

	private SelectedReceiver receiver = null;

	private RentSelectedBean selected = null;

	/**
	 * Its parity picks the sort direction in searchPrice: an even count means ascending, an odd
	 * count means descending.
	 */
	private int clickCount;

	private SelectAreaWindow areaWindow;
	/**
	 * Static, so it is shared across instances. Index 0 is the "全国" entry that onOverResult
	 * inserts, so positions reported by the window match this list directly.
	 */
	private static List<Cityinfo> province_list = new ArrayList<Cityinfo>();
    private static List<Cityinfo> city_list = new ArrayList<Cityinfo>();
    /**
     * The last city URL built. onOverResult compares each request against it to recognise city
     * responses, so loadingCitys sets it before sending.
     */
    private String cityApi = "";
    /**
     * Empty until a city other than the nationwide entry is picked; it is sent as-is in the
     * "address" parameter.
     */
    private String address = "";
    /**
     * Set from the brand broadcast and cleared by reset; it is sent as "brand_id" even when empty.
     */
    private String brandId = "";
    /**
     * Province position from onSelectProvince, read later by onSelectCity. Position 0 is the
     * nationwide entry, which clears the address.
     */
    private int provincePos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_car_rent);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new SelectedReceiver();
		intentFilter.addAction(BroadAction);
		intentFilter.addAction("select_brand_action");
		registerReceiver(receiver, intentFilter);

	}

	@Override
	protected void onInitViews() {

		// The dialog stays open until onLocationValue hides it; no merchant request is sent before
		// that point.
		showSweetProgress("正在确定您的位置,请稍后", true);

		mListview = (JXListView) findViewById(R.id.car_rent_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);

		distanceBtn = (RelativeLayout) findViewById(R.id.distance_btn);
		selectBtn = (RelativeLayout) findViewById(R.id.select_btn);
		distanceText = (TextView) findViewById(R.id.distance_textView);
		selectText = (TextView) findViewById(R.id.select_textView);
		pricePullDown = (ImageView) findViewById(R.id.price_pulldown_icon);
		selectPullDown = (ImageView) findViewById(R.id.select_pulldown_icon);
		divider = (ImageView) findViewById(R.id.divider);
		
		reset = (TextView) findViewById(R.id.reset);
		
		distanceBtn.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		
		reset.setOnClickListener(this);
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
	protected void onLocationValue() {
		// Stops location updates and closes the dialog before the first list request.
		mLocationClient.stop();
		hidingSweetProgress();
		loadingData();
	}

	/**
	 * 加载数据
	 */
	private void loadingData() {

		HashMap<String, Object> sginMap = new HashMap<String, Object>();

		sginMap.put("address", address);
		sginMap.put("brand_id", brandId);

		// A zero in either coordinate counts as no fix, and both are then sent as empty strings.
		// For example, latitude 0.0 with longitude 116.4 sends two empty values.
		if (mLantitude == 0.0 || mLongtitude == 0.0) {

			sginMap.put("latitude", "");
			sginMap.put("longitude", "");

		} else {
			sginMap.put("latitude", mLantitude);
			sginMap.put("longitude", mLongtitude);
		}
		sginMap.put("page", page);

		String requestApi = ParamsUtils.buildParams(
				"app/lease_sell/list_rent_mch/", sginMap);

		// The instance is set up with this context before the static call; the result is delivered
		// to onOverResult through this listener.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);

	}

	/**
	 * Page 1 replaces the list and builds a new adapter, while later pages append and notify.
	 * Load-more stays enabled only while a batch has at least 10 items: 7 items disables it and 10
	 * keeps it on.
	 */
	protected void showCarList(List<FindCommonBean> getList) {

		if (page != 1) { // 加载更多

			mListview.setPullLoadEnable(getList.size() >= 10);

			for (FindCommonBean bean : getList) {
				dataList.add(bean);
			}

			mAdapter.notifyDataSetChanged();

		} else {
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}

			// dataList now refers to the returned list itself, so later pages are appended into
			// it.
			dataList = getList;

			if (mAdapter != null) {
				mAdapter = null;
			}

			mAdapter = new FindCommonAdapter(this, dataList, "car_rent");
			mListview.setAdapter(mAdapter);

		}

	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_btn:
			Intent intent = new Intent(this, SelectMotorBrandActivity.class);//选择品牌
			intent.putExtra("is_only_select_brand", true);
			startActivity(intent);

			break;
		case R.id.distance_btn:
			loadingProvince();

			break;
		case R.id.reset:
			address = "";
			brandId = "";
			distanceText.setText("全国");
			selectText.setText("品牌");
			// Resets the page to 1 so the cleared filters reload from the first page.
			setDefaultParams();
			loadingData();
			break;
		default:
			break;
		}

	}

	private void searchPrice() {

		pricePullDown.setBackgroundResource(R.drawable.shop_pulldown_selected_icon);

		// Each call flips the direction and rotates the arrow to match, then reloads from page 1.
		if (clickCount % 2 == 0) {
			price = "asc"; // 向上
			startanimation(pricePullDown, 0);
		} else {
			price = "desc"; // 向下
			startanimation(pricePullDown, 1);
		}
		clickCount++;
		setDefaultParams();
		loadingData();
	}

	private void setDefaultParams() {
		page = 1;
	}

	private void resetColors() {

		distanceText.setTextColor(getResources().getColor(
				R.color.text_new_white));
		selectText
				.setTextColor(getResources().getColor(R.color.text_new_white));

		distanceBtn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		selectBtn.setBackgroundResource(R.drawable.newui_top_guilde_normal);

	}

	private void startanimation(ImageView imageView, int i) {

		RotateAnimation ra = null;

		// Mode 0 turns the arrow from 0 to -180 degrees about its centre, and mode 1 turns it
		// back; setFillAfter keeps the final angle after the animation ends.
		if (i == 0) {
			// down---up
			ra = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

		} else if (i == 1) {
			// up---down
			ra = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}
		ra.setDuration(1000);
		ra.setFillAfter(true);

		imageView.startAnimation(ra);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, RepairSiteDetailActivity.class);

		intent.putExtra("type", "car_rent");

		// The click position is one ahead of dataList, which the code offsets: position 1 maps to
		// index 0.
		intent.putExtra("shop_id", dataList.get(position - 1).getId());
		intent.putExtra("lantitude", dataList.get(position - 1).getLatitude());
		intent.putExtra("longitude", dataList.get(position - 1).getLongitude());
		intent.putExtra("address", dataList.get(position - 1).getAddress());

		startActivity(intent);

	}

	private class SelectedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action != null) {

				// BroadAction takes the whole serialized bean. The brand action builds a fresh
				// bean holding only the brand name and also sets brandId for the query.
				if (action.equals(BroadAction)) { 
					
					selected = (RentSelectedBean) intent.getSerializableExtra(SELECTRENT);	
					
				} else if (action.equals("select_brand_action")) { // 选择车型	品牌
				
					selected = new RentSelectedBean();
					
					MotoBrand motoBrand = (MotoBrand) intent.getSerializableExtra(SelectMotoModelActivity.MOTOBRAND);
					brandId = motoBrand.getMotoBrandId();
					selected.setBrandName(motoBrand.getMotoBrandName());
					
				}

				// A null or empty brand name puts the default label "品牌" back.
				if (selected.getBrandName() != null	&& !TextUtils.isEmpty(selected.getBrandName())) {
					
					selectText.setText(selected.getBrandName());
				} else {
					selectText.setText("品牌");
				}

				// Any selection restarts the list at page 1.
				page = 1;
				loadingData();
			}
		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Ends both the refresh and load-more indicators for every merchant response, whether or not
	 * it parses.
	 */
	private void onLoadView() {

		mListview.stopRefresh();
		mListview.stopLoadMore();

		mListview.setRefreshTime("刚刚");
	}
	
	private void loadingProvince() {
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app/common/list_province/", this);
	}

	protected void loadingCitys(String provinceId) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("province_id", provinceId);
		cityApi = ParamsUtils.buildParams("app/common/list_city/", params);

		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(cityApi, this);
	}
	
	protected void showWindow() {

		areaWindow = new SelectAreaWindow(this, province_list, city_list,this);

		areaWindow.setOnTouchWindowOutsideListener(this);

		areaWindow.showAsBelow(divider);

	}
	
	/**
	 * Replaces the static adapter on SelectAreaWindow's static city list, so showWindow must have
	 * created the window first.
	 */
	protected void refreshWindow() {

		SelectAreaWindow.cityAdapter = new CityAdapter(this, city_list);
		SelectAreaWindow.cityList.setAdapter(SelectAreaWindow.cityAdapter);
	}
	
	@Override
	public void onOverResult(String request, String result) {
		// The province and city requests are matched by exact string; every other request is
		// treated as the merchant list.
		if (request.equals("app/common/list_province/")) {
			
			province_list = ResponseUtils.getList(this, result,"province");
			if(province_list.size() > 0) {
				
				Cityinfo cityinfo = new Cityinfo();
				cityinfo.setCity_name("全国");
				cityinfo.setId("0");
				
				// The "全国" entry with id "0" is added only when the server returns provinces, and
				// the window then opens. An empty list opens nothing.
				province_list.add(0,cityinfo);

				showWindow();

			}
		
		} else if (request.equals(cityApi)) {

			city_list = ResponseUtils.getList(this, result, "city");

			if (city_list!= null && city_list.size() > 0) {

				refreshWindow();

			} 

		} else {
			
			onLoadView();
			
			// 车辆列表
			List<FindCommonBean> getList = ResponseUtils.getCarList(this, result);
			
			// A null parse result on page 3 sets page back to 2, so load-more retries page 3.
			if (getList != null) {
				showCarList(getList);
			} else if (page > 1) {
				page--;
			}
		}
		
	}

	@Override
	public void onTouchWindowOutside() {
	
		
	}

	@Override
	public void onSelectProvince(int position) {
		
		provincePos = position;
		
		// For the nationwide entry, the city list becomes that single entry without a request, and
		// picking it clears the address.
		if(position == 0) {
			city_list.clear();
			city_list.add(province_list.get(0));
			refreshWindow();
		} else {
			
			loadingCitys(province_list.get(position).getId());
		}
	}

	@Override
	public void onSelectCity(int position) {
		
		distanceText.setText(city_list.get(position).getCity_name());
		
		page = 1;
		
		if(provincePos == 0) {
			address = "";
		} else {
			// The address is the province name followed directly by the city name, with no
			// separator.
			address = province_list.get(provincePos).getCity_name() + city_list.get(position).getCity_name();
		}
		
		loadingData();
		
	}

}
