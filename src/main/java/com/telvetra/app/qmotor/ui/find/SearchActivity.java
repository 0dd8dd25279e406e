/*
 * Runs a keyword search against one of three backends (club_search, fix_search, shop_search),
 * chosen by the "type" intent extra, and shows the results in one paged list. onData reads the
 * type. For a shop search with a KeyWords extra it starts a search at once; otherwise
 * onEditorAction starts one when the keyboard search key is pressed. loadingData builds the URL
 * and params from type, keyword and page, and its handler passes the parsed rows to the matching
 * show*List method. That method replaces the list on page 1 and appends on later pages. page is
 * shared by onRefresh, onLoadMore and the failure paths, which roll it back.
 */
package com.telvetra.app.qmotor.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ClubSearchAdapter;
import com.telvetra.app.qmotor.adapter.FindCommonAdapter;
import com.telvetra.app.qmotor.adapter.MarketAdapter;
import com.telvetra.app.qmotor.modle.get.ClubSearchBean;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.shop.data.SuperMarketList;
import com.telvetra.app.qmotor.ui.shop.GoodsDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**搜索（俱乐部、维修救援、商城）*/
public class SearchActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener,
AdapterView.OnItemClickListener,View.OnClickListener,JXListView.IXListViewListener{
	private JXListView mListview;
	private EditText search;
	
	/**
	 * Result page, starting at 1. onLoadMore raises it before loading, and a failed load lowers it
	 * again so the next attempt asks for the same page.
	 */
	private int page = 1;
	// 搜索参数
	private String keyword = "";
	/**
	 * Picks the endpoint, params, backing list and detail screen. It is set once in onData and
	 * compared against the three literal values everywhere else.
	 */
	private String type = "";
	// 车友会
	private List<ClubSearchBean> clubDataList = new ArrayList<ClubSearchBean>();
	// 维修救援
	private List<FindCommonBean> fixDataList = new ArrayList<FindCommonBean>();
	/**
	 * Stays null until a page-1 fix result arrives; onClick checks it for null before clearing.
	 */
	private FindCommonAdapter fixAdapter = null;
	// 商城
	private List<SuperMarketList> marketList = new ArrayList<SuperMarketList>();
	private MarketAdapter marketAdapter = null;
	
	
	private ClubSearchAdapter  clubAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_search);
	}

	
	@Override
	protected void onInit() {
		mListview = (JXListView)findViewById(R.id.club_search_listview);
		mListview.setOnItemClickListener(SearchActivity.this);
		mListview.setXListViewListener(SearchActivity.this);
		// Pull-to-refresh is turned off, so paging is by load-more only, which the show*List
		// methods enable or disable.
		mListview.setPullRefreshEnable(false);
		search = (EditText)findViewById(R.id.search);
		search.setOnEditorActionListener(SearchActivity.this);
		ImageButton back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(SearchActivity.this);
		
	}

	@Override
	protected void onData() {
		// A missing type closes the screen. A non-null type matching none of the three leaves the
		// screen open with no hint, and loadingData then sends only the page param to the default
		// club path.
		type = getIntent().getStringExtra("type");
		if(type == null)
			finish();
		else{
			if(TextUtils.equals(type, "club_search"))
				search.setHint("搜索俱乐部");
			else if(TextUtils.equals(type, "fix_search"))
				search.setHint("搜索维修救援");
			else if(TextUtils.equals(type, "shop_search")){
				// Only the shop search accepts a preset keyword. When one is present it fills the
				// box and searches page 1 right away, without waiting for the search key.
				keyword = getIntent().getStringExtra("KeyWords");
				if(keyword == null || TextUtils.isEmpty(keyword)){
					search.setHint("搜索商品");
				}else{
					search.setText(keyword);
					loadingData();
				}
			}
		}
	}
	 
	/**
	 * Callers set page and keyword before calling. When offline it sends no request; it stops the
	 * list indicators and undoes a load-more increment instead.
	 */
	private void loadingData() {
		if(NetWorkUtils.isNetworkAvailable(SearchActivity.this)){
			// Default path is the club list; the fix and shop branches overwrite it below.
			String url = "app/club/list_club/";
			   HashMap<String, Object> params = new HashMap<String, Object>();
			   params.put("page", page);
			   if("club_search".equals(type)){
				   params.put("keyword",keyword);
				   // Club filters are sent as empty strings, leaving keyword and page as the only
				   // set values.
				   params.put("club_type", "");
				   params.put("province_id", "");
				   params.put("city_id", "");
				   params.put("member_low", "");
				   params.put("member_hig", "");
			   }else if("fix_search".equals(type)){
				   url = "app/rescue/list_care_mch/";
				   params.put("keyword",keyword);
				   params.put("latitude", "");
				   params.put("longitude", "");
				   params.put("address", "");
				   params.put("name", "");
				   params.put("scope", "");
			   }else if("shop_search".equals(type)){
				   // Shop search sends the keyword under "name" rather than "keyword".
				   url = "/app/good/search_goods/";
				   params.put("name", keyword);
			   }

			   String requestApi = ParamsUtils.buildParams(url, params);
			   // getInstance is called only for its effect; its return value is dropped and the
			   // static get is used.
			   AsyncHttpUtils.getInstance(SearchActivity.this);
			   AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int statusCode, Header[] arg1, Throwable arg2, String json, JSONObject arg4) {
					onLoadView();
					// A failed load-more rolls page back, for example page 3 fails and page
					// becomes 2, so the next load-more asks for page 3 again. Page 1 is never
					// lowered.
					if(page > 1)
						page--;
					showToast("加载失败,请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String json, JSONObject jsonObject) {
					onLoadView();
					// Rows are parsed from the raw json string, because parseResponse below
					// returns null and so jsonObject is always null here.
					if("club_search".equals(type)){
						List<ClubSearchBean> getList = ResponseUtils.getClubList(SearchActivity.this, json);
						// A null list shows nothing. An empty list shows a toast; on page 1 it also
						// clears the rows and turns load-more off, on later pages it leaves them.
						if(getList != null){
							if(getList.size()>0 || page == 1)
								showClubList(getList);
							if(getList.size() == 0)
								showToast("暂未搜到结果哦,请换个关键词试试");
						}
					}else if("fix_search".equals(type)){
						// Same null and empty handling as the club branch.
						List<FindCommonBean> getList = ResponseUtils.getFixHelpList(SearchActivity.this, json);
						if(getList != null){
							if(getList.size() > 0 || page == 1)
								showFixHelpList(getList);
							if(getList.size() == 0)
								showToast("暂未搜到结果哦,请换个关键词试试");
						}
					}else if("shop_search".equals(type)){
						List<SuperMarketList> getList = ResponseUtils.getSupperMarketList(SearchActivity.this, json);
						if(getList != null){
							if(getList.size() > 0 || page == 1)
								showMarketList(getList);
							if(getList.size() == 0)
								showToast("暂未搜到结果哦,请换个关键词试试");
						}
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					// Returning null skips the handler's own JSON parsing; both callbacks work
					// from the raw string instead.
					return null;
				}
				   
			   });
			   
		}else{
			// The offline path mirrors onFailure: it stops the indicators, undoes a load-more
			// increment and shows the no-network message.
			onLoadView();
			if(page > 1)
				page--;
			ShowToast.showShort(SearchActivity.this, R.string.net_break);
		}
	}

	/**
	 * On page 1, fewer than 10 rows turns load-more off; 10 or more keeps it on. Later pages
	 * append to the current list and do the same by their own size.
	 */
	protected void showClubList(List<ClubSearchBean> getList) {
        // 翻页
  	    if(page != 1){
  		    mListview.setPullLoadEnable(getList.size() >= 10);
  		    for(ClubSearchBean item : getList){
  			    // Rows are appended to clubDataList, the list handed to the current adapter, and
  			    // then the adapter is told to redraw.
  			    clubDataList.add(item);
  		    }
  		    clubAdapter.notifyDataSetChanged();
  		    return;
  	    }else{
  		    if(getList.size()<10)
  		  	    mListview.setPullLoadEnable(false);
  		    else
  			    mListview.setPullLoadEnable(true);
  	    }
  	    // Page 1 adopts the returned list as the backing list and builds a fresh adapter on it, so
  	    // a new search replaces old results instead of adding to them. onItemClick reads rows from
  	    // this same list.
  	    clubDataList = getList;
	   if(clubAdapter!=null)
	     clubAdapter = null;
	    clubAdapter = new ClubSearchAdapter(SearchActivity.this,clubDataList);
	    mListview.setAdapter(clubAdapter);
	}
	
	/**
	 * Does the same paging as showClubList for repair and rescue rows, using fixDataList and
	 * fixAdapter.
	 */
	protected void showFixHelpList(List<FindCommonBean> getList) {
        // 翻页
		if(page != 1){
	  		mListview.setPullLoadEnable(getList.size() >= 10);
	  		for(FindCommonBean item : getList){
	  			fixDataList.add(item);
	  		}
	  		fixAdapter.notifyDataSetChanged();
	  		return;
		}else{
	  		if(getList.size()<10)
	  			mListview.setPullLoadEnable(false);
	  		else
	  			mListview.setPullLoadEnable(true);
		}
		fixDataList = getList;
		if(fixAdapter != null)
			fixAdapter = null;
		fixAdapter = new FindCommonAdapter(SearchActivity.this, fixDataList, "fix_help");
		mListview.setAdapter(fixAdapter);
	}


	/**
	 * Shop version of showClubList, using marketList and marketAdapter.
	 */
	private void showMarketList(List<SuperMarketList> getList) {
		if(page != 1){
	  		mListview.setPullLoadEnable(getList.size() >= 10);
	  		for(SuperMarketList item : getList){
	  			marketList.add(item);
	  		}
	  		marketAdapter.notifyDataSetChanged();
	  		return;
		}else{
	  		if(getList.size()<10)
	  			mListview.setPullLoadEnable(false);
	  		else
	  			mListview.setPullLoadEnable(true);
		}
		// On page 1 the previous list is emptied before marketList is pointed at the returned
		// list.
		marketList.clear();
		marketList = getList;
		if(marketAdapter != null)
			marketAdapter = null;
		marketAdapter = new MarketAdapter(SearchActivity.this, marketList);
		mListview.setAdapter(marketAdapter);
	}


	/**
	 * Handles only the keyboard search action. A non-empty query becomes the keyword and restarts
	 * at page 1; an empty query searches nothing but still hides the keyboard. Returns true to
	 * consume the search action and false for any other action.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			String searchStr = search.getText().toString();
			if(!TextUtils.isEmpty(searchStr)){
				keyword = searchStr;
				page = 1;
				loadingData();
			}
			dismissSoftKeyboard();
			return true;
		}
		return false;
	}

	/**
	 * Opens the detail screen for the tapped row of the list that matches type, reading the row at
	 * position-1. A type matching none of the three starts nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		if("club_search".equals(type)){
			intent.setClass(SearchActivity.this, ClubDetailActivity.class);
			intent.putExtra("type","club_search");
            intent.putExtra("club_search_bean",clubDataList.get(position-1));
			startActivity(intent);
		}else if("fix_search".equals(type)){
			intent.setClass(SearchActivity.this, RepairSiteDetailActivity.class);
			intent.putExtra("shop_id", fixDataList.get(position-1).getId());
			intent.putExtra("lantitude", fixDataList.get(position-1).getLatitude());
			intent.putExtra("longitude", fixDataList.get(position-1).getLongitude());
			intent.putExtra("address", fixDataList.get(position-1).getAddress());
			startActivity(intent);
		}else if("shop_search".equals(type)){
			intent.setClass(SearchActivity.this, GoodsDetailActivity.class);
			intent.putExtra("GoodsId", marketList.get(position-1).getMarketId());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button does not leave the screen here. It clears the keyword, the text box and
		// the current result list, and turns load-more off.
		case R.id.back:
			keyword = "";
			search.setText("");
			mListview.setPullLoadEnable(false);
		    if("shop_search".equals(type)){
			    // A null adapter means no page-1 result has been shown yet, so there is nothing to
			    // clear.
			    if(marketAdapter != null){
				    marketList.clear();
				    marketAdapter.notifyDataSetChanged();
			    }
		    }else if("fix_search".equals(type)){
			    if(fixAdapter != null){
				    fixDataList.clear();
			        fixAdapter.notifyDataSetChanged();
			    }
		    }else if("club_search".equals(type)){
		    	if(clubAdapter != null){
					clubDataList.clear();
					clubAdapter.notifyDataSetChanged();
				}
		    }
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called on every load outcome, including failures and the offline path, so neither indicator
	 * is left spinning.
	 */
	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1, which replaces the list through the page-1 path of
		// show*List.
		page = 1;
		loadingData();
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request; loadingData's failure paths lower it again if the
		// load fails.
		page ++;
		loadingData();
	}

	/**
	 * Takes a View so it can serve as a click handler; it only finishes the activity.
	 */
	public void finish(View view){
		finish();
	}
}
