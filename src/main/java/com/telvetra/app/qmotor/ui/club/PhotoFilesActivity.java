/*
 * Shows a club's photo folders in a grid, opens a folder for viewing and uploading, and lets
 * managers create or delete folders. The club id and manager flag come from the intent.
 * loadingData requests the folder list through the cached GET helper, which calls back
 * onOverResult to build the adapter. dataList is shared by the adapter, item clicks and deletes,
 * so a grid position indexes it directly. A receiver listening for "refreshPhotos", which the
 * create and upload screens send, reloads the list while this activity exists.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.PhotoFileAdapter;
import com.telvetra.app.qmotor.modle.get.ClubPhotoListBean;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 活动的相册列表
 */
public class PhotoFilesActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemLongClickListener {

	private GridView fileView;
	private String clubId;
	private Button create;
	private PhotoFileAdapter mAdapter = null;
	/**
	 * Read from the "is_group_manager" extra with a default of false; it gates both the create
	 * button and long-press delete.
	 */
	private boolean is_manger = false;
	private List<ClubPhotoListBean> dataList;
	
	private PictureReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_club_photo_file);
		
		// Registered here and unregistered in onDestroy, so the receiver stays active for the
		// whole activity lifetime, including while other screens are on top.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new PictureReceiver();
		intentFilter.addAction("refreshPhotos");
		registerReceiver(receiver, intentFilter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onInit() {
		
		fileView = (GridView) findViewById(R.id.photo_file_view);
		fileView.setOnItemClickListener(this);
		fileView.setOnItemLongClickListener(this);
		
		create = (Button) findViewById(R.id.create_photos);
		create.setOnClickListener(this);

	}

	@Override
	protected void onData() {
		clubId = getIntent().getStringExtra("group_act_id");
		is_manger = getIntent().getBooleanExtra("is_group_manager",false);
		if (TextUtils.isEmpty(clubId)) {
			finish();
		}

		// The create button is only made visible for managers; otherwise its visibility stays as
		// the layout sets it.
		if (is_manger) {
			create.setVisibility(View.VISIBLE);
		}

		loadingData();

	}

	/**
	 * showLoading is paired with hideLoading in onOverResult, and results come back through this
	 * class acting as the LoadOverListener.
	 */
	private void loadingData() {
		showLoading();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", mSpUtil.getToken());
		map.put("id", clubId);
		String requestApi = ParamsUtils.getResponseStr("app/group/get_group_pics/", map);

		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);

	}

	/**
	 * A fresh adapter is built on each result instead of updating the old one, so the grid always
	 * shows the list now held in dataList.
	 */
	protected void showList(List<ClubPhotoListBean> getlist) {

		this.dataList = getlist;

		if (mAdapter != null) {
			mAdapter = null;
		}

		mAdapter = new PhotoFileAdapter(this, dataList);
		fileView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_photos:
			Intent intent = new Intent();
			intent.setClass(this, NewPhotosfileActivity.class);
			intent.putExtra("group_act_id", clubId);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PhotoUpActivity.class);
		intent.putExtra("type", "Files");
		// The whole folder bean, including its picture list, is passed so PhotoUpActivity can show
		// it without another request.
		intent.putExtra("FilePhotos", dataList.get(position));
		startActivity(intent);
	}

	@Override
	public void onOverResult(String request, String result) {
		hideLoading();
		// A null parse result leaves the previous list and adapter in place.
		List<ClubPhotoListBean> getlist = ResponseUtils.getClubPicList(this, result);
		if (getlist != null) {
			showList(getlist);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

		// The return below consumes the long press in every case, so non-managers get neither a
		// dialog nor an item click.
		if (is_manger) {
			new SweetAlertDialog(this, 3).setTitleText("是否要删除此相册").setCancelText("取消").setConfirmText("确定")
					.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog mDialog) {
							mDialog.dismissWithAnimation();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog mDialog) {
							// On confirm the dialog switches to a non-cancelable progress state
							// and stays open until loadingDelete dismisses it on each of its
							// paths.
							mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
							mDialog.setTitleText("正在删除").showCancelButton(false).setCancelable(false);
							mDialog.changeAlertType(5);
							loadingDelete(position, mDialog);
						}
					}).show();
		}

		return true;
	}

	/**
	 * position is the one captured at the long press; the folder id and group id from that entry
	 * are sent to the delete endpoint.
	 */
	private void loadingDelete(final int position, final SweetAlertDialog mDialog) {
		if (NetWorkUtils.isNetworkAvailable(PhotoFilesActivity.this)) {

			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("folder_id", dataList.get(position).getId());
			voteMap.put("group_id", dataList.get(position).getGroup_id());

			String requestApi = ParamsUtils.buildParams("app/group/delete_group_pic_folder/", voteMap);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {

					// A true result from isOperationErr is handled as a completed delete: the
					// entry is removed locally and the existing adapter notified, without
					// reloading from the server.
					if (ResponseUtils.isOperationErr(PhotoFilesActivity.this, rawJsonResponse)) {

						mDialog.dismissWithAnimation();

						dataList.remove(position);

						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						mDialog.dismissWithAnimation();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject response) {
					mDialog.dismissWithAnimation();
					ShowToast.showShort(PhotoFilesActivity.this, R.string.net_break);
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

			});

		} else {
			// Without network the dialog is closed here as well, so it does not remain in its
			// progress state.
			mDialog.dismissWithAnimation();
			ShowToast.showShort(this, R.string.net_break);
		}

	}
	
	/**
	 * 接收更新图片列表的广播,然后刷新图片列表
	 * */
	private class PictureReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 当接收到命令后就刷新适配器
			if (intent.getAction().equals("refreshPhotos")) {
				// Only the "refreshPhotos" action triggers a reload, matching the single action in
				// the registered filter.
				loadingData();
			}
		}

	}
	
}
