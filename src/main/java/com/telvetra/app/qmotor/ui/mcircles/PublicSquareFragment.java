/*
 * Shows the public square feed of circle posts in a pull-to-refresh list. It reads a cached first
 * page before asking a cached-HTTP loader for page 1. The fields page, sendInfo and circlrList are
 * shared by the cache path, the network path and the click handlers. sendInfo's token and page
 * form the request key that onOverResult uses to drop replies that are no longer current. The top
 * id of the cached first page is compared with the fresh page 1 to decide whether later load-more
 * calls try the cache first. A refresh receiver lives from onCreate to onDestroy, and a successful
 * delete broadcasts RefreshFriendsAction so the friends feed reloads.
 */
package com.telvetra.app.qmotor.ui.mcircles;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.FriendsCirleAdapter;
import com.telvetra.app.qmotor.modle.get.FriendsCircle;
import com.telvetra.app.qmotor.modle.send.LoadMoreBean;
import com.telvetra.app.qmotor.ui.find.UserHomepagerActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * @ClassName: PublicSquareFragment
 * @Description: 公共广场
 */
public class PublicSquareFragment extends BaseCirclesFragment implements
		FriendsCirleAdapter.PicsItemClickListener ,AsyncCacheHttpForGet.LoadOverListener,
		JXListView.IXListViewListener{

	/** 圈子Listview */
	private JXListView mListview;
	/** 页码 */
	private int page = 1;
	/** adapter */
	private FriendsCirleAdapter mAdapter = null;
	/** 数据列表 */
	private List<FriendsCircle> circlrList = new ArrayList<FriendsCircle>();
	/** 广播接收器 */
	private RefreshReceiver receiver = null;
	/** 发送请求的实体 */
	private LoadMoreBean sendInfo = new LoadMoreBean();
	/** 缓存第一位的圈子任务ID */
	private String firstCachePositionId = "";
	/** 是否有新圈子 */
	private boolean hasNewCircle = true;

	/**
	 * Defers each load-more to a later message. Code 10003 goes straight to the network; 10004
	 * tries the cached page first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载更多（有新圈子，走网络）
			case 10003:
				loadingData(page);
				break;
			// 加载更多（无新圈子，优先读缓存）
			case 10004:
				// Token and page are both part of the cache key, so both are set before the
				// lookup.
				sendInfo.setToken(mSpUtil.getToken());
				sendInfo.setPage(page);
				String requestApi = ParamsUtils.getResponseStr(
						"app/circle/get_public_circle_news/", sendInfo);
				String morePagerCache = mCache.getAsString(requestApi);
				if (morePagerCache != null
						&& !TextUtils.isEmpty(morePagerCache)) {
					// Stops the indicators once a cache entry exists, before knowing whether it
					// parses. An empty parse falls through to a network load below.
					onLoadView();
					List<FriendsCircle> getlist = ResponseUtils.getFriendsCircleList(getActivity(), morePagerCache, 0);
					// A cached page that parses to an empty list is loaded from the network
					// instead.
					if (getlist != null && getlist.size() > 0) {
						showCircleView(getlist);
					} else {
						// A cached page that parsed to nothing is treated like a cache miss.
						loadingData(page);
					}
				} else {
					loadingData(page);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new RefreshReceiver();
		intentFilter.addAction(RefreshAllAction);
		intentFilter.addAction(RefreshPublicAction);
		// Paired with the unregister call in onDestroy, so refresh broadcasts reach this fragment
		// only between the two.
		getActivity().registerReceiver(receiver, intentFilter);
		sendInfo.setToken(mSpUtil.getToken());
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View circleView = inflater.inflate(R.layout.fragment_friend_circle,
				null);
		mListview = (JXListView) circleView
				.findViewById(R.id.list_friend_circle_fragment);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
		// 读缓存
		initCacheView();
		// Runs after the cache read, so firstCachePositionId is already set when the page-1 reply
		// is compared with it.
		onRefresh();
		return circleView;
	}

	private void initCacheView() {
		// 加载圈子缓存数据
		sendInfo.setPage(page);
		// 拼接请求码并获取缓存
		String requestApi = ParamsUtils.getResponseStr("app/circle/get_public_circle_news/",
				sendInfo);
		String fisrtPagerCache = mCache.getAsString(requestApi);
		if (fisrtPagerCache != null && !TextUtils.isEmpty(fisrtPagerCache)) {
			// 获取用户已缓存
			List<FriendsCircle> getlist = ResponseUtils.getFriendsCircleList(
					getActivity(), fisrtPagerCache, 1);
			if (getlist != null && getlist.size() > 0) {
				// Parsing here and the adapter below both use type 1, while the friends feed
				// passes 0.
				firstCachePositionId = getlist.get(0).getCircleId();
				showCircleView(getlist);
			}
		}
	}
	
	@Override
	public void onLoadMore() {
		// From page 1 this asks for page 2. If that page comes back empty, onOverResult moves page
		// back to 1.
		page++;
		Message msg = mHandler.obtainMessage();
		// hasNewCircle starts true, so a load-more before any page-1 reply goes to the network.
		if (hasNewCircle) {
			msg.what = 10003;
		} else {
			msg.what = 10004;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Stops both indicators, whichever load finished, and sets the shown refresh time text.
	 */
	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 also makes showCircleView replace the list and adapter instead of
		// appending.
		page = 1;
		loadingData(page);
	}

	/**
	 * 去网络加载数据
	 * @param pager
	 */
	private void loadingData(int pager) {
		// Uses the field page, not its argument; every caller passes page, so the two agree.
		// Setting sendInfo's page here changes the key onOverResult matches replies against.
		sendInfo.setPage(page);
		// 拼接请求码并获取缓存
		String requestApi = ParamsUtils.getResponseStr("app/circle/get_public_circle_news/",
				sendInfo);
		AsyncCacheHttpForGet.getInstance(getActivity());
		// The reply comes back through onOverResult together with the request string it was made
		// for.
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	/**
	 * Page 1 replaces the list and builds a new adapter over that same list object, and later
	 * pages append to it in place. A page above 1 arriving before any adapter exists is shown as a
	 * first page.
	 */
	protected void showCircleView(List<FriendsCircle> getlist) {
		if (page != 1 && mAdapter != null) {
			for (FriendsCircle item : getlist) {
				circlrList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			circlrList = getlist;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new FriendsCirleAdapter(getActivity(), circlrList, this,
					1,mSpUtil.getUserId());
			mListview.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClickPicsPosition(int parentPosition, int sonPosition) {
		Intent intent = new Intent(getActivity(), ScanPictureActivity.class);
		// The picture lists are cast to ArrayList so the Intent can take them as Serializable
		// extras. sonPosition picks the picture shown first.
		intent.putExtra("image_urls", (ArrayList) circlrList
				.get(parentPosition).getBigPics());
		intent.putExtra("image_original_urls", (ArrayList) circlrList
				.get(parentPosition).getOriginPics());
		intent.putExtra("image_index", sonPosition);
		startActivity(intent);
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent();
		// position indexes circlrList, the same list object the adapter was built over.
		intent.putExtra("circle_details", circlrList.get(position));
		intent.setClass(getActivity(), CircleDetailsActivity.class);
		startActivity(intent);

	}

	@Override
	public void onDestroy() {
		// Matches the registration made in onCreate.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onAvatarClick(int position) {
		// Opens the poster's homepage, keyed by the poster's getHxUserName value rather than the
		// id and nickname the friends feed passes.
		Intent intent = new Intent(getActivity(), UserHomepagerActivity.class);
		intent.putExtra("user_hx_id", circlrList.get(position).getParter().getHxUserName());
		startActivity(intent);
	}

	@Override
	public void onOverResult(String request, String result) {
		// For example, a page-3 reply that arrives after a pull-down reset page to 1 no longer
		// matches the page-1 key, so it is dropped.
		if (!TextUtils.equals(request, ParamsUtils.getResponseStr(
				"app/circle/get_public_circle_news/", sendInfo))) {
			return;
		}
		onLoadView();
		List<FriendsCircle> getlist = ResponseUtils
				.getFriendsCircleList(getActivity(), result, 1);
		if (getlist != null && getlist.size() > 0) {
			// Only the first page sets hasNewCircle. A top id equal to the cached one sends later
			// load-more calls to the cache first. An empty or unparsable result changes nothing
			// but the page, which goes back so the next load-more asks for it again.
			if (page == 1) {
				// 看第一位的状态
				if(firstCachePositionId.equals(getlist.get(0).getCircleId())){
					//没有新圈子
					hasNewCircle = false;
				}else{
					//有新圈子
					hasNewCircle = true;
				}
			}
			showCircleView(getlist);
		} else if (page > 1) {
			// For example, if page 3 comes back empty, page returns to 2, so the next load-more
			// asks for page 3 again; unlike the friends feed, no toast is shown.
			page--;
		}
	}

	/**
	 * Sends the like or unlike for the clicked post's id through the base class; the list itself
	 * is not changed here.
	 */
	@Override
	public void onPraiseClick(int position, boolean isLike) {
		// 赞或者取消赞
		postPraiseOnBackgroud(circlrList.get(position).getCircleId(),isLike);
	}

	@Override
	public void onDeleteClick(int position) {
		// 公共广场删除按钮
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			// The delete request carries the user token and the post id.
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			sginMap.put("id", circlrList.get(position).getCircleId());

			String requestApi = ParamsUtils.buildParams(
					"app/circle/delete_circle_news/", sginMap);

			AsyncHttpUtils.getInstance(getActivity()); 
			// The same delete endpoint as the friends feed; only the broadcast sent after success
			// differs.
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String result,
								JSONObject response) {
							// Only when isOperationErr returns true is the row removed at its
							// click-time position. RefreshFriendsAction then makes the friends
							// feed reload.
							if (ResponseUtils
									.isOperationErr(getActivity(), result)) {
								circlrList.remove(position);
								mAdapter.notifyDataSetChanged();
								Intent intent = new Intent(RefreshFriendsAction);
								getActivity().sendBroadcast(intent);
							}
						}

						// A failed request shows nothing and leaves the list as it is.
						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String responseString, JSONObject errorResponse) {
						}

						// Returning null means the response argument of onSuccess is always null,
						// so onSuccess reads the raw text instead.
						@Override
						protected JSONObject parseResponse(String responseString,
								boolean isFailure) throws Throwable {
							return null;
						}

					});
		} else {
			// With no network, no request is made and a short toast is shown.
			ShowToast.showShort(getActivity(), R.string.net_break);
		}

	}
	
	/**
	 * 
	 * @ClassName: RefreshReceiver
	 * @Description: 广播接收器
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions lead to the same page-1 reload.
			if (intent.getAction().equals(RefreshAllAction)) {
				onRefresh();
			}else if(intent.getAction().equals(RefreshPublicAction)){
				onRefresh();
			}
		}

	}
}
