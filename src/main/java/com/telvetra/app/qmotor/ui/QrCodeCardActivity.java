/*
 * Shows a QR-code card for one of three targets, chosen by the string extra under QRCODETYPE:
 * "user", "group" or "activity". onInit binds the views, and onData reads those views, so it must
 * run after onInit. onData builds a payload with QrCodeUtils.buildQrCode, renders it to a 300x300
 * bitmap, and fills the title and description. For users it also fills the profile block. The
 * bitmap is kept in a field so that onDestroy can recycle it. A missing, unknown or incomplete
 * extra closes the screen.
 */
package com.telvetra.app.qmotor.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.QrCodeUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.UserInfo;

/**
 * 二维码名片
 * 
 */
public class QrCodeCardActivity extends BaseFragmentActivity {

	/**
	 * Intent extra key whose value selects the card kind; any value other than the three handled
	 * strings shows a toast and finishes.
	 */
	public static final String QRCODETYPE = "qr_code_type";
	private RelativeLayout qrMsgly;
	private TextView titleTv, nameTv, infoTv, descTv;
	private CircularImage avatarImg;
	private ImageView qrCodeImg;
	private UserInfo userinfo = null;
	/**
	 * Bitmap generated in onData and held here so that onDestroy can release it.
	 */
	private Bitmap qrbitmap = null;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_qrcode_show);
	}

	@Override
	protected void onInit() {
		qrMsgly = (RelativeLayout) findViewById(R.id.qrMessage);
		titleTv = (TextView) findViewById(R.id.qr_title);
		nameTv = (TextView) findViewById(R.id.qrName);
		infoTv = (TextView) findViewById(R.id.qrInfo);
		descTv = (TextView) findViewById(R.id.qrDesc);
		avatarImg = (CircularImage) findViewById(R.id.qrCircularImage);
		qrCodeImg = (ImageView) findViewById(R.id.qrCodeImg);
	}

	@Override
	protected void onData() {
		// A null type closes the screen at once, before equals would be called on it.
		String getType = getIntent().getStringExtra(QRCODETYPE);
		if (getType == null) {
			finish();
			return;
		}
		if (getType.equals("user")) {
			// The user card needs the locally stored profile; with none, the screen closes before
			// any view is filled.
			userinfo = CustomerUtil.getUserInfo(this);
			if (userinfo == null) {
				finish();
				return;
			}
			// The payload pairs the action "add_friend" with the chat account currently logged in,
			// leaving the two extra slots empty.
			String qrCode = QrCodeUtils.buildQrCode("add_friend",
					EMChatManager.getInstance().getCurrentUser(), "", "");
			qrbitmap = CustomerUtil.createQRImage(qrCode, 300, 300);
			if (qrbitmap == null) {
				ShowToast.showShort(this, "未生成名片信息");
				finish();
			} else {
				qrCodeImg.setImageBitmap(qrbitmap);
			}
			titleTv.setText("我的二维码名片");
			if (userinfo.getNickname() != null) {
				nameTv.setText(userinfo.getNickname());
			}
			// The model line is shown only when a model id is set, and it joins brand and model
			// name with no separator.
			if (null != (userinfo.getMotoId())
					&& !TextUtils.isEmpty(userinfo.getMotoId())) {
				infoTv.setText("车型:" + userinfo.getMotoBrand()
						+ userinfo.getMotoName());
			}
			// Loads the avatar with Glide, showing the grey placeholder until the image arrives;
			// dontAnimate turns off Glide's transition animation.
			Glide.with(QrCodeCardActivity.this).load(userinfo.getHeadicon())
					.dontAnimate().placeholder(R.drawable.avatar_grey)
					.into(avatarImg);
			descTv.setText("扫一扫上面的二维码图片,加我为好友");
		} else if (getType.equals("group")) {
			// Group cards need the id passed under "GroupId"; a null or empty value closes the
			// screen.
			String groupId = getIntent().getStringExtra("GroupId");
			if (groupId == null || TextUtils.isEmpty(groupId)) {
				finish();
				return;
			}
			String qrCode = QrCodeUtils.buildQrCode("add_club",
					groupId, "", "");
			qrbitmap = CustomerUtil.createQRImage(qrCode, 300, 300);
			if (qrbitmap == null) {
				ShowToast.showShort(this, "未生成名片信息");
				finish();
			} else {
				qrCodeImg.setImageBitmap(qrbitmap);
			}
			titleTv.setText("俱乐部名片");
			// Club and activity cards hide the personal info block, which only the user card
			// fills.
			qrMsgly.setVisibility(View.GONE);
			descTv.setText("扫一扫上面的二维码图片,申请加入该俱乐部");
		} else if (getType.equals("activity")) {
			String activityId = getIntent().getStringExtra("ActivityId");
			// The "HX_Id" extra is not checked and is passed as the second value in the payload;
			// only the activity id is required.
			String group_id = getIntent().getStringExtra("HX_Id");
			if (activityId == null || TextUtils.isEmpty(activityId)) {
				finish();
				return;
			}
			String qrCode = QrCodeUtils.buildQrCode("add_activity",
					activityId, group_id, "");
			qrbitmap = CustomerUtil.createQRImage(qrCode, 300, 300);
			if (qrbitmap == null) {
				ShowToast.showShort(this, "未生成名片信息");
				finish();
			} else {
				qrCodeImg.setImageBitmap(qrbitmap);
			}
			titleTv.setText("活动名片");
			qrMsgly.setVisibility(View.GONE);
			descTv.setText("扫一扫上面的二维码图片,报名该活动");
		} else {
			ShowToast.showShort(this, "未定义类型");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Recycles the bitmap before the superclass teardown; the field stays null when no card
		// was built.
		if (qrbitmap != null) {
			qrbitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Takes the clicked View so that it can serve as a click handler; it only closes the screen.
	 */
	public void onBack(View v) {
		finish();
	}
}
