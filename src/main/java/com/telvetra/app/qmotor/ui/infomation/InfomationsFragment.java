/*
 * Shows one information feed, chosen by the type strings given at construction, as a paged list
 * that can be topped by an image banner filled from a second "top" request. Both requests use the
 * same endpoint with different type values. Their replies arrive in onOverResult, which tells them
 * apart by comparing the request with the last URL stored in topAdsApi. With a network the first
 * load waits for lazyLoad; without one it runs straight from onCreateView. Detail screens open
 * with request code 100, and an OK result reloads page 1 and updates the tapped item's collection
 * flag.
 */
package com.telvetra.app.qmotor.ui.infomation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.flyco.banner.anim.select.RotateEnter;
import com.flyco.banner.anim.unselect.NoAnimExist;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.widget.BannerItem;
import com.flyco.widget.SimpleImageBanner;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseLazyFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.InformationAdaper;
import com.telvetra.app.qmotor.modle.get.InformationBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfomationsFragment extends BaseLazyFragment implements JXListView.IXListViewListener,
AdapterView.OnItemClickListener,AsyncCacheHttpForGet.LoadOverListener{

	private JXListView  mListview;
	private View topview;
	private SimpleImageBanner sibanners;
	private List<InformationBean> showList = new ArrayList<InformationBean>();
	private List<InformationBean> mgetList;
	private InformationAdaper adapter = null;
	
	/**
	 * Holds the last top-items URL built by loadingTops; onOverResult treats any other request
	 * string as list data.
	 */
	private String topAdsApi = "";
	private String listDatasApi = "";
	/*控制变量*/
	private int page = 1;//数据页码
	/**
	 * Becomes true once the banner header is added. It shifts the item offset used by taps, and it
	 * makes onRefresh skip the top request.
	 */
	private boolean hasTops = false;//是否存在顶部数据，控制数据显示
	/**
	 * Set when a banner item opens a detail screen, so that onActivityResult updates mgetList
	 * rather than showList.
	 */
	private boolean clickTopFlag  = false;
	private boolean hasLoaded = false;//每个界面仅加载一次
	private boolean isAvailable = false;//网络是否可用
	/*数据变量*/
	private String dataType;
	private String topType;
	/**
	 * The no-argument constructor leaves both types null until onCreate restores them from the
	 * saved bundle.
	 */
	public InfomationsFragment(String dataType,String topType){
		this.dataType = dataType;
		this.topType = topType;
	}
	public InfomationsFragment(){
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the types only when they are still null, which happens when the fragment is
		// recreated through the no-argument constructor.
		if (dataType == null && savedInstanceState != null) {
			dataType = savedInstanceState.getString("dataType");
			topType = savedInstanceState.getString("topType");
		}
		// Network state is read once here; lazyLoad and onCreateView rely on this snapshot and do
		// not check again.
		if(NetWorkUtils.isNetworkAvailable(getActivity())){
			isAvailable = true;
		}
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_infomations, null);
		topview = inflater.inflate(R.layout.banners_views, null);
		sibanners = (SimpleImageBanner) topview.findViewById(R.id.simple_banner);
		mListview = (JXListView) view.findViewById(R.id.mpullDownView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
    	mListview.setOnItemClickListener(this);
    	if(!isAvailable){//如果无网络，则加载本地缓存
    		loadingTops();
    		loadingDatas();
    	}
		return view;
	}
	/**
	 * 首次可见且有网络时加载数据
	 * */
	@Override
	protected void lazyLoad() {
		if(!hasLoaded){//未加载过数据
			if(isAvailable){//有网络时加载数据
				AsyncCacheHttpForGet.getInstance(getActivity());
				loadingTops();
				loadingDatas();
				hasLoaded = true;
				// Shown after both requests are sent; the first reply of either kind hides it in
				// onOverResult.
				showLoading();
			}
		}
	}
	private void loadingTops(){
		HashMap<String, Object> topMap = new HashMap<String, Object>();
		topMap.put("type", topType);
		topMap.put("token", mSpUtil.getToken());
		// The tops request carries a type and a token but no page, so it always fetches the same
		// set.
		topAdsApi = ParamsUtils.buildParams("app/information/list_informations/", topMap);
		AsyncCacheHttpForGet.getCacheHttp(topAdsApi, this);
	}
	private void loadingDatas(){
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("token", mSpUtil.getToken());
		dataMap.put("type", dataType);
		dataMap.put("page", page);
		listDatasApi = ParamsUtils.buildParams("app/information/list_informations/", dataMap);
		AsyncCacheHttpForGet.getCacheHttp(listDatasApi, this);
	}
	private void onLoadView(){
		mListview.stopRefresh();//停止刷新
		mListview.stopLoadMore();//停止加载	
		mListview.setRefreshTime("刚刚");//设置更新时间
	}
	@Override
	public void onRefresh() {
		page = 1;
		// Before a banner exists, a refresh asks only for the top items, and this call does not
		// re-request the list itself.
		if(hasTops){//顶部不需要刷新
			loadingDatas();
		}else{
			loadingTops();
		}
	}
	@Override
	public void onLoadMore() {
		page = page +1;
		loadingDatas();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's own header comes first, then the banner header when present: position 2 (or 1
		// without the banner) maps to showList index 0.
		position = hasTops ? position - 2 : position - 1;//由于加了header影响数据
		Intent intent = new Intent();
		// dataType "TEST" opens EvaluationDetailsActivity, and any other type opens
		// InformationDetailActivity. Both receive the tapped item under the same key.
		if(dataType.equals("TEST")){
			intent.setClass(getActivity(), EvaluationDetailsActivity.class);
			intent.putExtra("infomations_details", showList.get(position));
		}else{
			intent.setClass(getActivity(), InformationDetailActivity.class);
			intent.putExtra("infomations_details", showList.get(position));
		}
		// onActivityResult later reads a position extra from the returned intent to find the item
		// it should update.
		intent.putExtra("position", position);
		startActivityForResult(intent, 100);
	}
	@Override
	public void onOverResult(String request, String result) {
		hideLoading();
		onLoadView();
		if(request.equals(topAdsApi)){
			mgetList = ResponseUtils.getInformationTopPicList(getActivity(),result);
			if( mgetList!= null &&mgetList.size() !=0){
				List<BannerItem> topBannsers = new ArrayList<>();
				// Banner entries are built one-to-one from mgetList, so a banner index is also an
				// mgetList index for the click listener.
				for(int i=0; i<mgetList.size(); i++){
					BannerItem item = new BannerItem();
					item.imgUrl =mgetList.get(i).getPic();
					item.title = mgetList.get(i).getTitle();
					topBannsers.add(item);
				}
				sibanners.setSelectAnimClass(RotateEnter.class)
					.setUnselectAnimClass(NoAnimExist.class)
					.setPeriod(5)
					.setSource(topBannsers).startScroll();
				sibanners.setOnItemClickL(new BaseBanner.OnItemClickL() {
					public void onItemClick(int position) {
						clickTopFlag = true;
						Intent details = new Intent();
						if(topType.equals("TEST_TOP")){
							details.setClass(getActivity(), EvaluationDetailsActivity.class);
							details.putExtra("infomations_details", (Serializable)mgetList.get(position));
						}else{
							details.setClass(getActivity(), InformationDetailActivity.class);
							details.putExtra("infomations_details", (Serializable)mgetList.get(position));
						}
						details.putExtra("position", position);
						startActivityForResult(details, 100);
					}
				});
				// Adding the banner as a list header is the reason hasTops shifts list positions
				// by one more row.
				mListview.addHeaderView(topview);
				hasTops = true;
			}
		}else{
			mListview.stopRefresh();
			mListview.stopLoadMore();
			// This local mgetList shadows the field, so list replies never overwrite the banner's
			// data.
			List<InformationBean> mgetList = ResponseUtils.getInformationCommonList(getActivity(),dataType,result);
			if(mgetList!=null&&mgetList.size()!=0){
				if(page!=1){
					for(InformationBean item: mgetList){
						showList.add(item);
					}
					adapter.notifyDataSetChanged();
				}else{
					// Page 1 replaces showList with the parsed list and a new adapter. Later pages
					// append and need that adapter to exist already.
					showList = mgetList;
					adapter = new InformationAdaper(getActivity(), showList,dataType);
					mListview.setAdapter(adapter);					
				}
			}
		}
	}
	/**
	 * 返回数据后回调的函数
    * */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent result) {
       super.onActivityResult(requestCode, resultCode, result);
       Activity activity = this.getActivity();
       if (requestCode == 100 && resultCode == activity.RESULT_OK && result != null) {
    	   int position = result.getIntExtra("position", 0);
    	   String is_collection = result.getStringExtra("is_collection");
    	   // The page-1 reload is sent first, and the flag change below applies to the lists
    	   // already in memory until the reply replaces showList.
    	   page = 1;//重置页码
    	   loadingDatas();
    	  // Example: tapping banner item 2 sets the flag and sends position 2, so mgetList.get(2)
    	  // receives the returned collection value.
    	  if(clickTopFlag){
    		  clickTopFlag = false;
    		  mgetList.get(position).setIs_collection(is_collection);
    	  }else{
    		  showList.get(position).setIs_collection(is_collection);
    	  }
       }
   }
	@Override
	public void onResume() {
		// sibanners is only started or paused once a banner has been set up.
		if(hasTops){
			sibanners.startScroll();
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		if(hasTops){
			sibanners.pauseScroll();
		}
		super.onPause();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("dataType", dataType);
		outState.putString("topType", topType);
	}
	@Override
	public void onDestroy() {
		// Banner child views are cleared only when top items were received; the reference is
		// dropped in every case.
		if(mgetList!=null&&mgetList.size()>0){
			sibanners.removeAllViews();
			sibanners.destroyDrawingCache();
		}
		sibanners = null;
		super.onDestroy();
	}


}
