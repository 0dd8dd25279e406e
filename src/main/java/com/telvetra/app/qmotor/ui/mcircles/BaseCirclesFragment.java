package com.telvetra.app.qmotor.ui.mcircles;

import android.os.Bundle;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Base of the circle feeds (friends and public square): the refresh broadcasts they listen for,
 * the reply cache their first pages are drawn from, and the praise request.
 */
public abstract class BaseCirclesFragment extends BaseFragment {

	/**
	 * Reloads every circle list. Its value is UserCirclesActivity.RefreshAction, so a post deleted
	 * in CircleDetailsActivity also leaves both feeds.
	 */
	public static final String RefreshAllAction = UserCirclesActivity.RefreshAction;
	/** Reloads the friends feed. */
	public static final String RefreshFriendsAction = "refresh_friends_circles";
	/** Reloads the public square. */
	public static final String RefreshPublicAction = "refresh_public_circles";

	/** The replies that AsyncCacheHttpForGet keeps, by request string. */
	protected ACache mCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
	}

	/** Praises (like = true) or un-praises a circle post; an error reply is shown as a toast. */
	protected void postPraiseOnBackgroud(String circleId, boolean like) {
		if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
			ShowToast.showShort(getActivity(), R.string.net_break);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("id", circleId);
		params.put("click_like", like ? "y" : "n");
		String requestApi = ParamsUtils.buildParams("app/circle/onclick_like/", params);
		AsyncHttpUtils.getInstance(getActivity());
		AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
				if (getActivity() != null) {
					ResponseUtils.isOperationErr(getActivity(), result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String result,
					JSONObject errorResponse) {
			}

			@Override
			protected JSONObject parseResponse(String result, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}
}
