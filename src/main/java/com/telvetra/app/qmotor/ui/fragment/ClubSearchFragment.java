/*
 * Lists clubs near the device in a paged pull-to-refresh list, filtered by a region keyword built
 * from a province and city popup. The host pushes the device location through setMyLocation, and
 * only the first call starts loading. All three network replies (clubs, provinces, cities) arrive
 * in onOverResult, which tells them apart by request string. Picking a province either resets the
 * filter through the prepended nationwide row or fetches that province's cities, whose reply sets
 * a default keyword and reloads page 1. Picking a city rebuilds the keyword and reloads.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.telvetra.app.im.ui.GroupDetailsActivity;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.FindCommonAdapter;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.telvetra.app.qmotor.ui.find.ClubSearchSelectCityWindow;
import com.telvetra.app.qmotor.ui.find.GroupIntroduceActivity;
import com.telvetra.app.qmotor.ui.find.SelectAreaWindow;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClubSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
	SelectAreaWindow.onTouchWindowOutsideListener, AsyncCacheHttpForGet.LoadOverListener,
	ClubSearchSelectCityWindow.OnClickAreaListener, ClubSearchSelectCityWindow.onTouchWindowOutsideListener,
	JXListView.IXListViewListener {
	
	private RelativeLayout provinceBtn;
	private TextView province;
	private ImageView provincePullDown;
	private RelativeLayout cityBtn;
	private TextView city;
	private ImageView cityPullDown;
	
	private JXListView mListView;
	/**
	 * Rows shown by the adapter. Page 1 replaces this reference with the server's list, and later
	 * pages append to it in place so the same adapter sees them.
	 */
	private List<FindCommonBean> dataList = new ArrayList<FindCommonBean>();
	private FindCommonAdapter mAdapter;
	/**
	 * 1-based page sent with each clubs request. Refresh and every filter change reset it to 1,
	 * and load-more increments it.
	 */
	private int page = 1;
	
	private String type = "club_search";
	private double mLantitude;
	private double mLongtitude;
	/**
	 * Only the first location fix starts loading; later fixes just update the coordinates used by
	 * the next request.
	 */
	private boolean isFirstLocation = true;
	
	/**
	 * Region filter sent as "keyword". It is empty for the nationwide choice, otherwise a province
	 * name, a city name, or the two joined.
	 */
	private String keyword = "";
	/**
	 * URL of the latest city-list request, kept so onOverResult can recognise its reply.
	 */
	private String cityApi="";
	
	/**
	 * Both lists are static, so they outlive this fragment instance and are shared by all
	 * instances. Index 0 of province_list is the nationwide row added in onOverResult.
	 */
	private static List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private static List<Cityinfo> city_list = new ArrayList<Cityinfo>();
	
	/**
	 * Which popup is open, "province" or "city"; onSelectArea and onTouchWindowOutside branch on
	 * it.
	 */
	private String clickPostion = "province";

	/**
	 * Index into province_list of the last chosen province; 0 is the nationwide row.
	 */
	private int provincePos;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_club_search, container, false);
		mListView = (JXListView) view.findViewById(R.id.mListview);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		provinceBtn = (RelativeLayout) view.findViewById(R.id.club_province_btn);
		province = (TextView) view.findViewById(R.id.club_search_city_textView);
		provincePullDown = (ImageView) view.findViewById(R.id.club_search_city_pulldown_icon);
		cityBtn = (RelativeLayout) view.findViewById(R.id.club_city_btn);
		city = (TextView) view.findViewById(R.id.club_search_district_textView);
		cityPullDown = (ImageView) view.findViewById(R.id.club_search_district_pulldown_icon);
		provinceBtn.setOnClickListener(this);
		cityBtn.setOnClickListener(this);
		// The spinner stays until the first location arrives in setMyLocation.
		showLoading();
		return view;
	}

	public void setMyLocation(double mLantitude, double mLongtitude) {
		this.mLantitude = mLantitude;
		this.mLongtitude = mLongtitude;
		if (isFirstLocation) {
			hideLoading();
			loadingData();
			isFirstLocation = false;
		}
	}
	
	/**
	 * Requests the current page near the stored coordinates with the current keyword. The reply
	 * reaches the last branch of onOverResult.
	 */
	private void loadingData() {
		HashMap<String, Object > params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("latitude", mLantitude);
		params.put("longitude", mLongtitude);
		params.put("page", page);
		params.put("keyword", keyword);
		String requestApi = ParamsUtils.buildParams("app/group/get_clubs_nearby/", params);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	/**
	 * Page 1 replaces the list and builds a fresh adapter. Fewer than 10 rows turns load-more off,
	 * so 7 rows gives off and 10 gives on. Later pages only append and leave the load-more setting
	 * as it was.
	 */
	protected void showSearchList(List<FindCommonBean> getList) {
		if (page != 1) {
			for (FindCommonBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			if (getList.size() < 10) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			dataList = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new FindCommonAdapter(getActivity(), dataList, type);
			mListView.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// the list's first row is the pull-to-refresh header
		String hxId = dataList.get(position - 1).getHuanxin_id();
		boolean isUsers = false;
		// A club whose chat group id is among the user's joined groups opens the group details
		// screen, and any other club opens the introduction screen. The two screens take the id
		// under different extra keys.
		List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
		for (int i = 0; i < grouplist.size(); i++) {
			if (hxId.equals(grouplist.get(i).getGroupId())) {
				isUsers = true;
				break;
			}
		}
		if(isUsers){
			intent.setClass(getActivity(),GroupDetailsActivity.class);
			intent.putExtra("groupId",hxId);
			startActivity(intent);
		}else{
			intent.setClass(getActivity(), GroupIntroduceActivity.class);
			intent.putExtra("group_id",hxId);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore() {
		// Because page is no longer 1, showSearchList appends the reply instead of replacing the
		// list.
		page++;
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_province_btn:
			clickPostion = "province";
			setColors(R.id.club_province_btn);
			loadingProvince();
			break;
		case R.id.club_city_btn:
			// The city popup needs a loaded province list. If the city reply has not come back
			// yet, city_list may be empty, and the button then only highlights.
			if(province_list != null && province_list.size() != 0){
				clickPostion = "city";
				setColors(R.id.club_city_btn);
				if (city_list != null && city_list.size() > 0) {
					showWindow(city_list, "city");
				}
			}else {
				ShowToast.showShort(getActivity(), "请先选择省份");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The reply opens the province popup from onOverResult, so this request string must stay equal
	 * to the literal checked there.
	 */
	private void loadingProvince() {
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp("app/common/list_province/", this);
	}

	/**
	 * cityApi is stored before sending so onOverResult can match this reply.
	 */
	protected void loadingCitys(String provinceId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("province_id", provinceId);
		cityApi = ParamsUtils.buildParams("app/common/list_city/", params);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(cityApi, this);
	}
	
	protected void showWindow(List<Cityinfo> dataList, String type) {
		ClubSearchSelectCityWindow areaWindow = new ClubSearchSelectCityWindow(mActivity,dataList,type,this);
		areaWindow.setOnTouchWindowOutsideListener(this);
		// Both popups are anchored below the province button.
		areaWindow.showAsBelow(provinceBtn);
	}
	
	private void setColors(int id) {
		switch (id) {
		case R.id.club_province_btn:
			province.setTextColor(getResources().getColor(R.color.red));
			provincePullDown.setBackgroundResource(R.drawable.shop_pulldown_selected_icon);
			startanimation(provincePullDown, 0);
			break;
		case R.id.club_city_btn:
			city.setTextColor(getResources().getColor(R.color.red));
			cityPullDown.setBackgroundResource(R.drawable.shop_pulldown_selected_icon);
			startanimation(cityPullDown, 0);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Flag 0 turns the arrow from 0 to -180 degrees and flag 1 turns it back; setFillAfter keeps
	 * the end angle after the one-second run. Only 0 and 1 are passed.
	 */
	private void startanimation(ImageView imageView, int flag) {
		RotateAnimation animation = null;
		if (flag == 0) {
			animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		} else if (flag == 1) {
			animation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		}
		animation.setDuration(1000);
		animation.setFillAfter(true);
		imageView.startAnimation(animation);
	}
	
	@Override
	public void onSelectArea(int position) {
		if(clickPostion.equals("province")){
			provincePos = position;
			// Row 0 is the nationwide row: the city list becomes just that row, the keyword is
			// cleared and page 1 reloads at once. Other rows wait for the city reply, which sets
			// the keyword and reloads.
			if(position == 0){
				city_list.clear();
				city_list.add(province_list.get(0));
				city.setText("全国");
				keyword = "";
				page = 1;
				loadingData();
			}else{
				loadingCitys(province_list.get(position).getId());
			}
			province.setText(province_list.get(position).getCity_name());
			reSetColors(R.id.club_province_btn);
		}else{
			page = 1;
			if(provincePos == 0){
				keyword = "";
			}else{
				// A city named the same as its province is used alone; otherwise the names are
				// joined. For example, province "A" with city "B" gives "AB", and province "X"
				// with city "X" gives "X".
				keyword = (province_list.get(provincePos).getCity_name().equals(city_list.get(position).getCity_name()))? 
						(city_list.get(position).getCity_name()):(province_list.get(provincePos).getCity_name()+city_list.get(position).getCity_name());
			}
			city.setText(city_list.get(position).getCity_name());
			loadingData();
		}
	}
	
	private void reSetColors(int id) {
		switch (id) {
		case R.id.club_province_btn:
			province.setTextColor(getResources().getColor(R.color.white));
			provincePullDown.setBackgroundResource(R.drawable.shop_pulldown_defaut_icon);
			startanimation(provincePullDown, 1);
			break;
		case R.id.club_city_btn:
			city.setTextColor(getResources().getColor(R.color.white));
			cityPullDown.setBackgroundResource(R.drawable.shop_pulldown_defaut_icon);
			startanimation(cityPullDown, 1);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onTouchWindowOutside() {
		if(clickPostion.equals("province")){
			reSetColors(R.id.club_province_btn);
		}else{
			reSetColors(R.id.club_city_btn);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The popup's selection maps are static, so they are cleared here to keep them from
		// carrying over to a later popup.
		ClubSearchSelectCityWindow.selectedProvinceMap.clear();
		ClubSearchSelectCityWindow.selectedCityMap.clear();
	}
	
	@Override
	public void onOverResult(String request, String result) {
		// Replies are told apart by request string: the province literal, the latest city URL, and
		// anything else is treated as a page of clubs.
		if(request.equals("app/common/list_province/")){
			province_list = ResponseUtils.getList(getActivity(), result, "province");
			if(province_list != null && province_list.size() > 0){
				Cityinfo item = new Cityinfo();
				item.setCity_name("全国");
				item.setId("0");
				// The nationwide row with id "0" is prepended so index 0 always means no province.
				// The popup opens only when the server returned at least one province.
				province_list.add(0,item);
				showWindow(province_list,"province");
			}
		}else if(request.equals(cityApi)){
			city_list = ResponseUtils.getList(getActivity(), result, "city");
			// A null parse becomes an empty list so the branches below and the city button can use
			// it.
			if (city_list == null) {
				city_list = new ArrayList<Cityinfo>();
			}
			// Sets the default keyword: nationwide clears it, a province with no cities uses its
			// own name, and otherwise the first city is picked using the same join rule as
			// onSelectArea.
			if(provincePos == 0){
				city.setText("全国");
				keyword = "";
			}else if(city_list.isEmpty()){
				city.setText(province_list.get(provincePos).getCity_name());
				keyword = province_list.get(provincePos).getCity_name();
			}else{
				city.setText(city_list.get(0).getCity_name());
				keyword = (province_list.get(provincePos).getCity_name().equals(city_list.get(0).getCity_name()))? 
						(city_list.get(0).getCity_name()):(province_list.get(provincePos).getCity_name()+city_list.get(0).getCity_name());
			}
			page = 1;
			loadingData();
		}else{
			// The list indicators stop even when parsing yields null, so an unusable reply does
			// not leave the spinner running.
			onLoadView();
			List<FindCommonBean> getList = ResponseUtils.getNearByCarsList(getActivity(), result, "club_search");
			if (getList != null) {
				showSearchList(getList);
			}
		}
	}
	
	private void onLoadView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
}
