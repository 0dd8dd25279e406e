/*
 * Shows the members of one sign-in session and runs the three ways of signing in. When the
 * session's creator is the current user, a QR code is built from the sign-in id and user id. Any
 * other user gets a button that opens an action sheet with scan or remote sign-in. Scan results
 * come in as a "QrCodeSignIn" broadcast and are checked against sign_in_id before a qr_sign_in
 * request is sent. Incoming Easemob "remote_sign_in" command messages for this session reload the
 * grid, and the creator taps a member to confirm a remote request. The receiver lives from
 * onCreate to onDestroy, and the event listener lives from onResume to onStop.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.QrCodeUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.ActionSheet;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.SignMembersAdapter;
import com.telvetra.app.qmotor.modle.get.SignIn;
import com.telvetra.app.qmotor.modle.get.SignMembers;
import com.telvetra.app.qmotor.modle.send.QrCodeBean;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SignInDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener, EMEventListener, AdapterView.OnItemClickListener {
	/**
	 * Name of the message attribute that carries the sign-in id in remote_sign_in command
	 * messages.
	 */
	public static final String SINGN_IN_ID = "sign_in_id";
	private TextView sgin_msg;
	private MyGridView sginGridview;
	private Button sgin_btn;
	/**
	 * Session data from the intent; when absent, the screen still loads members for the intent's
	 * sign_in_id but the creator-only QR code and member confirmation are unavailable.
	 */
	private SignIn creater = null;
	private Bitmap qrbitmap = null;
	private RelativeLayout qrCodeLayout;
	private ImageView qrCode_Img;
	/**
	 * Last member list received; onItemClick indexes it by grid position, so it must match what
	 * the adapter currently shows.
	 */
	private List<SignMembers> getList;

	/**
	 * Order of the action sheet entries; the same string ids are the switch keys in onSheetClick.
	 */
	private static final int[] sheetItems = {
			R.string.sign_in_scan,R.string.sign_in_remote
	};

	private SignMembersAdapter mAdapter = null;
	private QrCodeReceiver receiver = null;
	/**
	 * Starts as the intent's "sign_in_id" extra and is replaced in onData by the session's own id
	 * when session data was passed. Every request, broadcast check and event check below compares
	 * against this value.
	 */
	private String sign_in_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creater = (SignIn) getIntent().getSerializableExtra("SGIN_DATA");
		sign_in_id = getIntent().getStringExtra("sign_in_id");
		setContentView(R.layout.aty_sign_detail);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new QrCodeReceiver();
		intentFilter.addAction("QrCodeSignIn");
		// The receiver is registered here and unregistered in onDestroy, so scan broadcasts are
		// handled for the whole life of the activity, not only while it is visible.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onResume() {
		EMHelper sdkHelper = EMHelper.getInstance();
		sdkHelper.pushActivity(this);
		// Listens only for new command messages. onStop removes this listener, so pushes arriving
		// while the screen is hidden do not trigger a reload.
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewCMDMessage });
		super.onResume();
	}
	
	@Override
	protected void onInit() {
		qrCodeLayout = (RelativeLayout) findViewById(R.id.qr_code_layout);
		qrCode_Img=(ImageView)findViewById(R.id.sign_id_qrcode);
		sgin_msg=(TextView)findViewById(R.id.sign_info_msg);
		sginGridview = (MyGridView) findViewById(R.id.sign_in_details);
		sgin_btn = (Button) findViewById(R.id.sign_in_now_btn);
		sgin_btn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		if (creater != null) {
			sign_in_id = creater.getSignId();
			// The current user is the creator: show the QR code and keep the sign-in button
			// hidden.
			if (creater.getCreaterId().equals(mSpUtil.getUserId())) {
				qrCodeLayout.setVisibility(View.VISIBLE);
				String qrCode = QrCodeUtils.buildQrCode(
						"sign_in", creater.getSignId(),
						mSpUtil.getUserId(), "");
				// Encodes the QR payload as a 220 by 220 bitmap; if no bitmap is produced, the
				// screen shows a toast and closes.
				qrbitmap = CustomerUtil.createQRImage(qrCode, 220, 220);
				if (qrbitmap == null) {
					ShowToast.showShort(this, "未生成签到信息");
					finish();
				} else {
					qrCode_Img.setImageBitmap(qrbitmap);
				}
			} else {
				sgin_btn.setVisibility(View.VISIBLE);
			}
			// Summary text built from the session's checked and total counts, e.g. 3 and 10 give
			// 签到3/10人.
			sgin_msg.setText("签到"+creater.getChecked()+"/"+creater.getTotal()+"人");
		} else {
			sgin_btn.setVisibility(View.VISIBLE);
		}
		loadingSginList();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message =null;
		if (event.getData() instanceof EMMessage) {
			message = (EMMessage) event.getData();
		}
		switch (event.getEvent()) {
		case EventNewCMDMessage:
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			// Reloads only for remote_sign_in commands whose sign-in id attribute matches this
			// screen's session; commands for other sessions are ignored.
			if (cmdMsgBody.action.equals("remote_sign_in")) {
				try {
					String signId = message.getStringAttribute(SINGN_IN_ID);
					if (signId.equals(sign_in_id)) {
						updateSignList();
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

			}
			break;
		default:
			break;
		}
	}

	private void updateSignList() {
		// Posts the reload to the UI thread, so loadingSginList and the views it updates run there
		// whichever thread delivers the event.
		runOnUiThread(new Runnable() {
			public void run() {
				loadingSginList();
			}
		});
	}

	private void loadingSginList() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			sginMap.put("sign_in_id", sign_in_id);
			String requestApi = ParamsUtils.buildParams(
					"app/group/get_sign_in_members/", sginMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							
							// The parsed list is kept in getList for onItemClick before it is
							// shown.
							getList=ResponseUtils.getSginInMembersList(SignInDetailsActivity.this, rawJsonResponse);
							if(getList != null){
								showDetailsMembersView(getList);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	protected void showDetailsMembersView(List<SignMembers> getList) {
		// An empty list leaves the previous grid and adapter in place, and the item listener is
		// attached only once a non-empty list arrives.
		if (getList.size() > 0) {
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new SignMembersAdapter(this, getList);
			sginGridview.setAdapter(mAdapter);
			sginGridview.setOnItemClickListener(this);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(creater != null){		
			if(creater.getCreaterId().equals(mSpUtil.getUserId())){
				// Only the creator can confirm, and only for members whose checked value is 2; the
				// confirmation is sent with that member's parter id.
				if(getList.get(position).getChecked() == 2){
					confirmRemoteSignIn(getList.get(position).getParter().getParterId());
				}
			}
		}
		
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch (stringId) {
		case R.string.sign_in_scan:
			// Opens the scanner; the scanned code is handled by QrCodeReceiver when a QrCodeSignIn
			// broadcast carries it back.
			startActivity(CaptureActivity.class);
			break;
		case R.string.sign_in_remote:
			remoteSignIn();
			break;
		default:
			break;
		}
	}

	private void scanSignIn(String qr_holer) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			sginMap.put("sign_in_id", sign_in_id);
			// The holder id taken from the scanned code is sent along with the session id, so the
			// server gets both.
			sginMap.put("qr_holder_id", qr_holer);
			String requestApi = ParamsUtils.buildParams(
					"app/group/qr_sign_in/", sginMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							if (ResponseUtils.isOperationErr(SignInDetailsActivity.this,
									rawJsonResponse)) {
								ShowToast.showShort(mContext, "签到成功");
								loadingSginList();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	private void remoteSignIn() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			sginMap.put("sign_in_id", sign_in_id);
			String requestApi = ParamsUtils.buildParams(
					"app/group/remote_sign_in/", sginMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							if (ResponseUtils.isOperationErr(SignInDetailsActivity.this,
									rawJsonResponse)) {
								// A successful remote request only shows a toast and does not
								// reload the list. The member appears as signed in after the
								// creator confirms and a remote_sign_in event or another load
								// refreshes the grid.
								ShowToast.showLong(mContext, "签到请求已发送,请等待管理员确认");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	private void confirmRemoteSignIn(String userId) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			sginMap.put("sign_in_id", sign_in_id);
			sginMap.put("user_id", userId);
			String requestApi = ParamsUtils.buildParams(
					"app/group/confirm_remote_sign_in/", sginMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							if (ResponseUtils.isOperationErr(SignInDetailsActivity.this,
									rawJsonResponse)) {
								ShowToast.showShort(mContext, "已确认");
								// After a confirmation succeeds the grid is reloaded, so the
								// confirmed member's state changes on screen.
								loadingSginList();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	protected void onDestroy() {
		if (qrbitmap != null) {
			// Frees the QR bitmap memory; this is done only at destroy, so the image view never
			// draws a recycled bitmap while visible.
			qrbitmap.recycle();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in_now_btn:
			AppUtils.showActionSheet(this, sheetItems, this);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		EMHelper sdkHelper = EMHelper.getInstance();
		sdkHelper.popActivity(this);
		super.onStop();
	}
	
	public void finish(View view) {
		finish();
	}

	// 获取二维码扫描结果数据
	private class QrCodeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A code scanned for another session shows a toast and sends no request; only a
			// matching action name leads to scanSignIn, with the code's action info as the holder
			// id.
			if (intent.getAction().equals("QrCodeSignIn")) {
				QrCodeBean receiverQr = (QrCodeBean) intent
						.getSerializableExtra("QrInfo");
				if (receiverQr != null) {
					if (receiverQr.getQrActionName().equals(sign_in_id)) {
						scanSignIn(receiverQr.getQrActionInfo());
					} else {
						ShowToast.showShort(SignInDetailsActivity.this,
								"您未扫描本次签到的二维码，请重新扫描");
					}
				}
			}
		}
	}

}
