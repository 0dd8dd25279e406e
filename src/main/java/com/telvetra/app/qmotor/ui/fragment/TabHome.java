/*
 * Home tab: a grid of buttons that each open a screen, a top banner of activity ads fetched
 * through AsyncCacheHttpForGet, and a blinking status tip. onResume requests the banner data while
 * dataList is empty or null; onOverResult replaces dataList and, when it has items, showTopAdsView
 * builds banner items from it and maps banner clicks back to it by position. A Handler runnable,
 * first posted in onCreateView, reposts itself every 800 ms and toggles the tip while the stored
 * running state is 1, until onDestroyView removes it.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flyco.banner.anim.select.RotateEnter;
import com.flyco.banner.anim.unselect.NoAnimExist;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.widget.BannerItem;
import com.flyco.widget.SimpleImageBanner;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;
import com.telvetra.app.qmotor.ui.home.OfflineActDetails;
import com.telvetra.app.qmotor.ui.home.OfflineActsActivity;
import com.telvetra.app.qmotor.ui.home.Security;
import com.telvetra.app.qmotor.ui.home.TransportSearchActivity;
import com.telvetra.app.qmotor.ui.infomation.InformationActivity;
import com.telvetra.app.qmotor.ui.manage.PersonManage;
import com.telvetra.app.qmotor.ui.mcircles.CircleMainActivity;
import com.telvetra.app.qmotor.ui.mine.LawActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabHome extends BaseFragment implements View.OnClickListener,
		AsyncCacheHttpForGet.LoadOverListener {
	private RelativeLayout manage_button; // 我的信息管理按钮
	private RelativeLayout friends_button; // 交友按钮;
	private RelativeLayout insurance_button; // 保险按钮
	private RelativeLayout law_button;// 法规按钮
	private RelativeLayout car_button; // 摩托车
	private RelativeLayout training_button; // 培训按钮
	private RelativeLayout transport_button; // 运输按钮
	private RelativeLayout act_button; // 线下活动
	private RelativeLayout home_information; //资讯
	private SimpleImageBanner topBanners; // 顶部广告栏
	/**
	 * Starts empty so the first onResume loads it; onOverResult may set it to null, which onResume
	 * also treats as needing a load.
	 */
	private List<HomeActOrTraining> dataList = new ArrayList<HomeActOrTraining>();
	private ImageView tip; //运行状态闪烁提示
	private SharePreferenceUtil distanceSpUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View homeView = inflater.inflate(R.layout.fragment_tab_home, null);
		topBanners = (SimpleImageBanner) homeView
				.findViewById(R.id.home_simple_banner);
		initView(homeView);
		// The first tick comes 800 ms after view creation; the runnable reads distanceSpUtil and
		// tip, both set by initView just above.
		handler.postDelayed(runnable, 800) ;
		return homeView;
	}

	private void initView(View view) {
		// Preferences file that the blink runnable reads the running state from.
		distanceSpUtil = new SharePreferenceUtil(getActivity(), "person_manage");
		act_button = (RelativeLayout) view.findViewById(R.id.home_act_button);
		manage_button = (RelativeLayout) view
				.findViewById(R.id.home_mine_button);
		insurance_button = (RelativeLayout) view
				.findViewById(R.id.home_insurance_button); // 保险
		friends_button = (RelativeLayout) view
				.findViewById(R.id.home_friends_button); // 交友
		car_button = (RelativeLayout) view.findViewById(R.id.home_car_button); // 摩托车
		training_button = (RelativeLayout) view
				.findViewById(R.id.home_training_button); // 培训
		transport_button = (RelativeLayout) view
				.findViewById(R.id.home_transport_button); // 运输
		law_button = (RelativeLayout) view.findViewById(R.id.home_law_button);
		home_information = (RelativeLayout) view.findViewById(R.id.home_information);
		tip = (ImageView) view.findViewById(R.id.tip) ;
		home_information.setOnClickListener(this);
		act_button.setOnClickListener(this);
		manage_button.setOnClickListener(this); // 点击我的信息管理进入我的信息管理
		insurance_button.setOnClickListener(this); // 保险
		friends_button.setOnClickListener(this); // 交友
		car_button.setOnClickListener(this); // 摩托车
		training_button.setOnClickListener(this); // 培训
		transport_button.setOnClickListener(this); // 运输
		law_button.setOnClickListener(this);
	}
    
	@Override
	public void onResume() {
		// Once banner data has loaded, coming back to this tab does not fetch it again.
		if(dataList == null || dataList.size() == 0 ){
			loadingAdsData();
		}
		super.onResume();
	}

	private void loadingAdsData() {
		HashMap<String, Object> getMap = new HashMap<String, Object>() ;
		getMap.put("type" ,"activity");
		String requestApi = ParamsUtils.buildParams("app/train_activity/top_train_activity/" ,getMap) ;
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi ,this) ;
	}

	/** 显示数据 */
	protected void showTopAdsView() {
		List<BannerItem> adListInfo = new ArrayList<>();
		// Banner items keep dataList's order, so banner position n maps to dataList.get(n) in the
		// click listener below.
		for (HomeActOrTraining item : dataList) {
			BannerItem info = new BannerItem();
			info.imgUrl =item.getPicture();
			info.title =item.getTitle() ;
			adListInfo.add(info);
		}
		topBanners.setSelectAnimClass(RotateEnter.class)
				.setUnselectAnimClass(NoAnimExist.class).setSource(adListInfo)
				.startScroll();

		topBanners.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(getActivity(), OfflineActDetails.class);
				// The cast requires HomeActOrTraining to implement Serializable; otherwise it
				// throws ClassCastException on click.
				intent.putExtra("offline_activity_details" ,(Serializable) dataList.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * Tick counter whose parity decides whether the tip shows.
	 */
	private long count = 0 ;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, so the
	 * tip updates run on that thread.
	 */
	private Handler handler = new Handler() ;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// With state 1 each tick bumps count: odd shows the tip, even hides it, e.g. count 1
			// visible, count 2 hidden, so it blinks on an 800 ms on, 800 ms off cycle.
			if(distanceSpUtil.getRunningState() == 1){
				count ++ ;
				if(count % 2 == 1) {
					tip.setVisibility(View.VISIBLE);
				}else{
					tip.setVisibility(View.INVISIBLE);
				}
			}else{
				// Any other state hides the tip; count is not reset, so blinking resumes from its
				// last parity.
				tip.setVisibility(View.INVISIBLE) ;
			}
			// Reposts itself unconditionally; the removeCallbacks in onDestroyView is the only
			// thing that stops the loop.
			handler.postDelayed(this ,800);
		}
	};

	@Override
	public void onDestroyView() {
		// Stops the pending tick so the runnable does not keep touching tip after the view is
		// gone.
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_insurance_button: // 保险
			intent.setClass(getActivity(), Security.class);
			startActivity(intent);
			break;
		case R.id.home_act_button:
			intent.setClass(getActivity(), OfflineActsActivity.class);
			startActivity(intent);
			break;
		case R.id.home_friends_button: // 圈子
			intent.setClass(getActivity(), CircleMainActivity.class);
			startActivity(intent);
			break;
		case R.id.home_information:
			intent.setClass(getActivity(), InformationActivity.class);
			startActivity(intent);
			break;
		case R.id.home_transport_button: // 运输
			intent.setClass(getActivity(), TransportSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.home_mine_button:
			intent.setClass(getActivity(), PersonManage.class);
			startActivity(intent);
			break;
		case R.id.home_car_button: // 摩托车
			intent.setClass(getActivity(), SelectMotorBrandActivity.class);
			// Extra passed to the brand screen when it is opened from this button.
			intent.putExtra("HOME_MOTO_SEARCH" , "home_moto_search") ;
			startActivity(intent);
			break;
		case R.id.home_law_button:
			intent.setClass(getActivity(), LawActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onOverResult(String request, String result) {
		// Replaces the whole list; when the result is null or empty the banner keeps whatever it
		// already showed.
		dataList = ResponseUtils.getOfflineActsBean(getActivity(), true ,result) ;
		if(dataList != null && dataList.size() > 0){
			showTopAdsView() ;
		}
	}
}
