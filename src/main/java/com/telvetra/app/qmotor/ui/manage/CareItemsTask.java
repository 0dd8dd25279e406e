/*
 * Fetches the care-item list from the "app/common/get_care_projects" endpoint and reports the
 * outcome through two callbacks. The constructor takes the success listener, the failure listener
 * is optional and set separately, and loadingData starts the request. The raw reply text goes to
 * ResponseUtils.getCareListItems, and its result decides which listener fires.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.Markers;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CareItemsTask {
	private Context mContext;
	private LoadSuccessListener loadSuccessListener = null;
	/**
	 * Optional: every failure path checks it for null, so if it is left unset, failures are
	 * dropped without notice.
	 */
	private LoadFailListener loadFailListener = null;

	public CareItemsTask(Context mContext,
			LoadSuccessListener loadSuccessListener) {
		this.mContext = mContext;
		this.loadSuccessListener = loadSuccessListener;
	}

	public void setLoadFailListener(LoadFailListener loadFailListener) {
		this.loadFailListener = loadFailListener;
	}

	public void loadingData() {
		// Without a network only a toast is shown and neither listener is called.
		if (NetWorkUtils.isNetworkAvailable(mContext)) {
			AsyncHttpUtils.getInstance(mContext);
			AsyncHttpUtils.get("app/common/get_care_projects",
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							if (loadFailListener != null) {
								loadFailListener.onGetFail();
							}
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, JSONObject arg3) {
							List<Markers> list = ResponseUtils
									.getCareListItems(mContext, arg2);
							// A rejected reply (null) or an empty list counts as a failure, so
							// onGetSuccess only ever receives a non-empty list.
							if (list != null && list.size() > 0) {
								loadSuccessListener.onGetSuccess(list);
							} else {
								if (loadFailListener != null) {
									loadFailListener.onGetFail();
								}
							}
						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							return null;
						}

					});
		} else {
			ShowToast.showShort(mContext, R.string.net_break);
		}
	}

	public interface LoadSuccessListener {
		public void onGetSuccess(List<Markers> list);
	}

	public interface LoadFailListener {
		public void onGetFail();
	}
}
