/*
 * Shows the user's motorcycle models from a cached GET and lets them delete a model, make one the
 * default, or view its pictures. The list is loaded on create, on pull-to-refresh, on a
 * "CreateCarsOk" broadcast, and after a successful delete or set-default request. Results arrive
 * in onOverResult, which rebuilds the adapter and copies the entry marked current into the stored
 * UserInfo. Each rebuild then sends "modify_user_infos" so other screens can refresh. Delete and
 * set-default are refused while the running state in the "person_manage" preferences is nonzero.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CarsAdapter;
import com.telvetra.app.qmotor.modle.get.CarsBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的车型
 */
public class MotoStoreActivity extends BaseFragmentActivity implements JXListView.IXListViewListener,
		CarsAdapter.CarsListener, AsyncCacheHttpForGet.LoadOverListener {
	private CarsAdapter mAdapter;
	private List<CarsBean> dataList = null;
	private JXListView mListView;
	private SharePreferenceUtil distanceSpUtil;
	private UserInfo userinfo = null;
	private CarsReceiver receiver;
	/**
	 * Reused for every picture click and cleared before each fill, so it only ever holds one
	 * model's big-picture URLs.
	 */
	private ArrayList<String> bigUrls = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_cars);
		// The list is requested here once. Later reloads come from refresh, the receiver, or a
		// successful delete or set-default.
		loadingSeviceDatas();
	}

	@Override
	protected void onInit() {
		userinfo = CustomerUtil.getUserInfo(MotoStoreActivity.this);
		// This preferences file is read here only for the running state that guards delete and
		// set-default.
		distanceSpUtil = new SharePreferenceUtil(MotoStoreActivity.this, "person_manage");
		mListView = (JXListView) findViewById(R.id.cars_store_listview);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		// The whole list comes back in one request, so load-more stays off and onLoadMore does
		// nothing.
		mListView.setPullLoadEnable(false);
	}

	@Override
	protected void onData() {
		userinfo = CustomerUtil.getUserInfo(MotoStoreActivity.this);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new CarsReceiver();
		intentFilter.addAction("CreateCarsOk");
		// This registration is undone in onDestroy. A "CreateCarsOk" broadcast triggers a full
		// reload.
		MotoStoreActivity.this.registerReceiver(receiver, intentFilter);
	}

	/**
	 * 添加
	 * 
	 * @param v
	 */
	public void addNewMoto(View v) {
		startActivity(EditCarsActivity.class);
	}

	/**
	 * 请求我的车型列表
	 */
	private void loadingSeviceDatas() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		String requestApi = ParamsUtils.buildParams("app/moto/list_usermotors/", params);

		// getInstance is called before the static getCacheHttp. Because this activity is the
		// LoadOverListener, the response is delivered to onOverResult.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	/**
	 * 显示列表
	 * 
	 * @param getList
	 */
	protected void showMotoStoreList(List<CarsBean> getList) {

		// The old list is emptied first. On an empty response the old adapter stays, now backed by
		// the cleared list, so the view shows no rows.
		if (this.dataList != null) {
			this.dataList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		if (getList.size() != 0) {
			this.dataList = getList;

			// Only the first entry with is_current == 1 is copied into UserInfo. The break ignores
			// any later ones, and if none is marked, the stored user is left unchanged.
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).getIs_current() == 1) {
					if (userinfo == null) {
						userinfo = new UserInfo();
					}
					userinfo.setMotoId(dataList.get(i).getMoto_model_id());
					userinfo.setMotoBrand(dataList.get(i).getBrand_name());
					userinfo.setMoto_brand_id(dataList.get(i).getBrand_id());
					userinfo.setMotoName(dataList.get(i).getMoto_model_name());
					CustomerUtil.saveUserInfo(MotoStoreActivity.this, userinfo);
					break;
				}
			}
			if (mAdapter != null) {
				mAdapter = null;
			}
			// Passing this as the CarsListener routes row actions to onDeleteAddressListener,
			// onSetDefault and onClickPicture.
			mAdapter = new CarsAdapter(MotoStoreActivity.this, this.dataList, this);
			mListView.setAdapter(mAdapter);
		} else {
			if (userinfo == null) {
				userinfo = new UserInfo();
			}
			// With no models, the stored motorcycle fields are blanked to empty strings. This
			// keeps the saved user from pointing at a model that no longer exists.
			userinfo.setMotoId("");
			userinfo.setMotoBrand("");
			userinfo.setMoto_brand_id("");
			userinfo.setMotoName("");
			CustomerUtil.saveUserInfo(MotoStoreActivity.this, userinfo);
		}

		// 发送广播调用刷新信息界面车型
		Intent intent = new Intent();
		// The broadcast is sent in both branches, including when the list is empty.
		intent.setAction("modify_user_infos");
		sendBroadcast(intent);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void finish(View view) {
		this.finish();
	}

	@Override
	public void onDeleteAddressListener(final int position) {
		// Any nonzero running state blocks deletion, with the same toast that onSetDefault shows.
		if (distanceSpUtil.getRunningState() != 0) {
			showToast("骑行过程中不能修改默认车型");
		} else {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提醒")
					.setContentText("删除车型后，该车型下的所有骑行信息也将被清除！").setCancelText("取消").setConfirmText("确定").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							mDialog.dismissWithAnimation();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							// The id is looked up from dataList only when the user confirms, using
							// the position captured when the row was tapped.
							loadingDelete(dataList.get(position).getId());
							mDialog.dismissWithAnimation();
						}
					}).show();

		}
	}

	/**
	 * 请求删除车型
	 * 
	 * @param deleteId
	 */
	private void loadingDelete(String deleteId) {
		// When offline, no request is made and only the net_break toast is shown.
		if (NetWorkUtils.isNetworkAvailable(MotoStoreActivity.this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("id", deleteId);
			String requestApi = ParamsUtils.buildParams("app/moto/delete_usermotor/", params);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					showToast("删除车型失败，请稍后重试");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result, JSONObject arg3) {
					// The list is reloaded only when ResponseUtils.isOperationErr returns true for
					// the raw body, so the removed row disappears.
					if (ResponseUtils.isOperationErr(MotoStoreActivity.this, result)) {
						loadingSeviceDatas();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					// Returning null means the parsed JSONObject argument is always null. Both
					// callbacks rely only on the raw string.
					return null;
				}
			});
		} else {
			ShowToast.showShort(MotoStoreActivity.this, R.string.net_break);
		}
	}

	/**
	 * 默认车型
	 */
	@Override
	public void onSetDefault(int position) {
		if (distanceSpUtil.getRunningState() != 0) {
			showToast("骑行过程中不能修改默认车型");
			return;
		}
		// Tapping the model that is already current sends no request.
		if (dataList.get(position).getIs_current() != 1) {
			setDefaultCar(dataList.get(position).getId());
		}
	}

	/**
	 * 请求设置默认车型
	 * 
	 * @param motoId
	 */
	private void setDefaultCar(String motoId) {
		if (NetWorkUtils.isNetworkAvailable(MotoStoreActivity.this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("id", motoId);
			String requestApi = ParamsUtils.buildParams("app/moto/set_default_usermotor/", params);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					showToast("设置默认车型失败，请稍后重试");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result, JSONObject arg3) {
					// A reload after success refreshes which row is current and updates the saved
					// UserInfo through showMotoStoreList.
					if (ResponseUtils.isOperationErr(MotoStoreActivity.this, result)) {
						loadingSeviceDatas();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(MotoStoreActivity.this, R.string.net_break);
		}
	}

	@Override
	public void onClickPicture(int position) {
		// A null picture list does nothing. An empty list clears bigUrls but starts no viewer,
		// because of the size check below.
		if (dataList.get(position).getPics() != null) {
			if (bigUrls != null)
				bigUrls.clear();
			for (int i = 0; i < dataList.get(position).getPics().size(); i++) {
				bigUrls.add(dataList.get(position).getPics().get(i).getBigPic());
			}
			Intent intent = new Intent();
			if (dataList.get(position).getPics().size() > 0) {
				intent.setClass(this, ScanPictureActivity.class);
				intent.putExtra("image_urls", bigUrls);
				// The viewer always opens at the first picture, whichever thumbnail was tapped.
				intent.putExtra("image_index", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_zoom_in, 0);
			}
		}
	}

	@Override
	public void onOverResult(String request, String result) {
		// The refresh indicator is stopped before parsing, so it stops even when parsing yields
		// null.
		onLoadView();
		List<CarsBean> getList = ResponseUtils.getMyCarList(this, result);
		// A null parse result leaves the current list and the saved UserInfo untouched.
		if (getList != null) {
			showMotoStoreList(getList);
		}
	}

	@Override
	public void onRefresh() {
		loadingSeviceDatas();
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoadView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onData.
		MotoStoreActivity.this.unregisterReceiver(receiver);
	}

	private class CarsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CreateCarsOk")) {
				loadingSeviceDatas();
			}
		}
	}

}
