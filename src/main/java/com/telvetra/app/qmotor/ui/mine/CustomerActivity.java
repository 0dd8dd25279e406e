/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, age, email, sex and
 * province, plus identity and driving-licence verification states. onData fills the screen from
 * the stored UserInfo, using views bound in onInit, so onInit must run first. Picking an avatar
 * through ImagePicker uploads it at once. The save button sends the text fields and the chosen
 * province, and on success finishes the activity. Both successful saves write UserInfo back
 * through CustomerUtil and broadcast "modify_user_infos". The province field is shared between the
 * city picker, which sets it, and the save request, which sends it.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.ui.QrCodeCardActivity;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.telvetra.app.qmotor.ui.address.SelectAddressWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class CustomerActivity extends BaseFragmentActivity implements
		View.OnClickListener ,SelectAddressWindow.OnConfirmSelectListener,AsyncCacheHttpForGet.LoadOverListener ,RadioGroup.OnCheckedChangeListener{
	/** 头像 */
	private CircularImage head_btn;
	/**
	 * These fields are filled in onInit.
	 */
	private EditText age_edt,nickname_edt,email_edt;
	private TextView tvPhoneNum;
	/**保存*/
	private Button save_btn;
	/**完善信息*/
	private RelativeLayout qrCode,citySelect,idConfirm,carConfirm;
	/**当前城市*/
	private TextView cityText,tvIdConfirm,tvCarConfirm;
	/**身份证*/
	private static final int ID_REQUEST_CODE = 100;
	/**驾驶证*/
	private static final int DRIVING_REQUEST_CODE = 101;
	private UserInfo userinfo = null;
	public static final String InModel = "intent_model";
	/**
	 * The value 1 hides the QR-code row and skips updating the IM profile avatar after an upload.
	 * It stays 0 when the launching intent has no extras.
	 */
	private int inModel = 0;
	private ImagePicker imagePicker;
	private SelectAddressWindow addressWindow = null;
	private static List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private ACache mcache;
    private String province = "";
    /**
     * Sent as "sex" on save. onCheckedChanged keeps it at "m" or "f".
     */
    private String userSex = "m";
    private RadioGroup radioGroup;
    private RadioButton male, female;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_customer);
		
        // Sets up the shared picker for a single image, with camera and rectangular crop. The crop
        // frame is 250dp square, converted to pixels; for example, at a display density of 2.0 it
        // is 500 x 500 px.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setMultiMode(false);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
        		getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
        		getResources().getDisplayMetrics());
        imagePicker.setFocusHeight(height);  //裁剪框高度
        imagePicker.setFocusWidth(width); //裁剪框宽度
	}

	@Override
	protected void onInit() {
		head_btn = (CircularImage) findViewById(R.id.cutom_head_btn);
		head_btn.setOnClickListener(this);
		save_btn = (Button) findViewById(R.id.custom_save_btn);
		save_btn.setOnClickListener(this);
		
		nickname_edt = (EditText) findViewById(R.id.cutom_name_input);
		age_edt = (EditText) findViewById(R.id.user_age_edt);
		cityText = (TextView) findViewById(R.id.city_selected_tv);
		email_edt = (EditText) findViewById(R.id.user_email_edt);
		citySelect = (RelativeLayout) findViewById(R.id.select_citys);
		citySelect.setOnClickListener(this);
		idConfirm = (RelativeLayout) findViewById(R.id.user_idcard_confirm);
		idConfirm.setOnClickListener(this);
		carConfirm = (RelativeLayout) findViewById(R.id.user_car_confirm);
		carConfirm.setOnClickListener(this);
		tvIdConfirm = (TextView) findViewById(R.id.user_id_confirm_msg);
		tvCarConfirm = (TextView)findViewById(R.id.user_car_confirm_msg);
		qrCode = (RelativeLayout) findViewById(R.id.user_qr_code);
		qrCode.setOnClickListener(this);
		tvPhoneNum = (TextView) findViewById(R.id.user_telephone);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
	}

	@Override
	protected void onData() {
		Intent intent = getIntent();
		if(intent.getExtras() != null){
			// When extras exist but carry no InModel entry, the default 1 applies and the QR-code
			// row is hidden.
			inModel = intent.getIntExtra(InModel, 1);
			tvPhoneNum.setText(intent.getStringExtra("phoneNum"));
		}
		// The phone number from the intent is shown first, and a non-empty stored mobile number
		// replaces it below.
		if(inModel == 1){
			qrCode.setVisibility(View.GONE);
		}
		userinfo = CustomerUtil.getUserInfo(this);
		if (userinfo != null) {
			if (!TextUtils.isEmpty(userinfo.getHeadicon())) {
				GlideAvatarUtils.setAvatar(this, userinfo.getHeadicon(),
						head_btn);
			}
			// Checking a button fires onCheckedChanged, registered in onInit, so userSex follows
			// the stored value. Any non-empty value other than "m" checks female.
			if(!TextUtils.isEmpty(userinfo.getSex())){
				if(TextUtils.equals("m", userinfo.getSex())){
					male.setChecked(true);
				}else{
					female.setChecked(true);
				}
			}
			if(!TextUtils.isEmpty(userinfo.getNickname())){
			    nickname_edt.setText(userinfo.getNickname());
			}
			if(!TextUtils.isEmpty(userinfo.getMobile())){
				tvPhoneNum.setText(userinfo.getMobile());
			}
			if(!TextUtils.isEmpty(userinfo.getAge())){
				age_edt.setText(userinfo.getAge());
			}
			if(!TextUtils.isEmpty(userinfo.getAddress())){
				cityText.setText(userinfo.getAddress());
				province=userinfo.getAddress();
			}
			if(!TextUtils.isEmpty(userinfo.getEmail())){
				email_edt.setText(userinfo.getEmail());
			}
         	// Maps "g", "p" and "d" to status labels. Any other value leaves the label as it is in
         	// the layout. The car state below follows the same rule.
         	if ("g".equals(userinfo.getIdConfirmState())) {
             	tvIdConfirm.setText("审核中");
         	} else if ("p".equals(userinfo.getIdConfirmState())) {
     			tvIdConfirm.setText("已认证");
         	} else if ("d".equals(userinfo.getIdConfirmState())) {
         		tvIdConfirm.setText("审核未通过");
         	}
         	if ("g".equals(userinfo.getCarConfirmState())) {
         		tvCarConfirm.setText("审核中");
         	} else if ("p".equals(userinfo.getCarConfirmState())) {
         		tvCarConfirm.setText("已认证");
         	} else if ("d".equals(userinfo.getCarConfirmState())) {
         		tvCarConfirm.setText("审核未通过");
         	}
         	// The city picker is prepared only when stored user info exists.
         	initAddressWidow();
		}
		
	}
	/*
	 * 获取城市列表信息
	 */
	private void initAddressWidow() {
		mcache = ACache.get(this);
		// The request path also serves as the cache key. An empty or missing cache entry starts a
		// request, and otherwise the cached JSON is parsed.
		String cacheJson = mcache.getAsString("app/common/get_all_province_city_district");
		if(null == cacheJson || TextUtils.isEmpty(cacheJson)){
			loadingData();
		}else{
			province_list = ResponseUtils.getCitys(this, cacheJson);
			// The picker window is created only for a non-empty province list. Until then, tapping
			// the city row calls this method again.
			if(null != province_list && province_list.size() >0){
				addressWindow = new SelectAddressWindow(this, province_list, this, 2);
			}
		}
	}
	private void loadingData() {
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app/common/get_all_province_city_district", this);
	}
  
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.cutom_head_btn:
				intent.setClass(this, ImageGridActivity.class);
				// Request code 264 is matched in onActivityResult, together with result code 1004.
				startActivityForResult(intent, 264);
			break;
			case R.id.user_qr_code:
				intent.putExtra("qr_code_type", "user");
				intent.setClass(CustomerActivity.this, QrCodeCardActivity.class);
				startActivity(intent);
				break;
			case R.id.select_citys:
				if(null != addressWindow){
					addressWindow.showAsDropDown(v);
				}else{
					initAddressWidow();
				}
				break;
			case R.id.user_idcard_confirm:
				intent.setClass(CustomerActivity.this, IDCertificateActivity.class);
				startActivityForResult(intent, ID_REQUEST_CODE);
				break;
			case R.id.user_car_confirm:
				intent.setClass(CustomerActivity.this, DrivingCertificateActivity.class);
				startActivityForResult(intent, DRIVING_REQUEST_CODE);
				break;
			case R.id.custom_save_btn:
				// A nickname of only spaces trims to empty, so it shows an error and no request is
				// sent.
				if(TextUtils.isEmpty(nickname_edt.getText().toString().trim())){
					nickname_edt.setError("昵称不能为空");
				}else{
					upLoadUerInfo();
				}
				break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // The avatar check and the certificate checks below are separate. The avatar result is
        // recognised by its own result code, not RESULT_OK.
        if (resultCode == 1004 && data != null && requestCode == 264) {
        	//获取选中图片
        	ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        	if(null != images && images.size() > 0 ){
        		upLoadUserHeadIcon(images.get(0).path);
        	}
        }
		if (resultCode == RESULT_OK) { // 返回有数据时
			switch (requestCode) {
			case ID_REQUEST_CODE:
				// The label changes only when the certificate screen returns data with RESULT_OK.
				if (data != null) {
					tvIdConfirm.setText("已上传");
				}
				break;
			case DRIVING_REQUEST_CODE:
				if (data != null) {
					tvCarConfirm.setText("已上传");
				}
				break;
			}

		}
	}

	/***
	 * 上传头像
	 */
	private void upLoadUserHeadIcon(String headFile) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			File file = new File(headFile);
			long avatarSize = file.length();
			// The file is attached only when it exists and is non-empty. The request is posted
			// either way.
			if(file.exists() && avatarSize > 0){
				params.put("uploadfile", file);
			}
			showLoading();
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/register/uploadheadpic/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String rawData,
								JSONObject errorResponse) {
							hideLoading();
						}
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String result,
								JSONObject response) {
							hideLoading();
							// parseResponse returns null, so the raw result string is what is
							// parsed here for the new avatar URL.
							String avatarUrl = ResponseUtils.getUpLoadAvatar(CustomerActivity.this, result);
							GlideAvatarUtils.setAvatar(CustomerActivity.this, avatarUrl,head_btn);
							if(inModel != 1){
	    					 EMHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(avatarUrl);
							}
    					// A UserInfo is created when none is stored, so the new avatar is still
    					// saved and broadcast.
    					if(null == userinfo){
    							userinfo = new UserInfo();
    					}
    					userinfo.setHeadicon(avatarUrl);
    					CustomerUtil.saveUserInfo(mContext, userinfo);
							sendBroadmsg();
						}
						@Override
						protected JSONObject parseResponse(
								String rawData, boolean isFailure)
								throws Throwable {
							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
 }
	
	/*
	 * 上传用户信息
	 */
	private void upLoadUerInfo() {
		// The loading indicator is shown before the request and hidden in both callbacks.
		showLoading();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("age", age_edt.getText().toString());
			params.put("email", email_edt.getText().toString());
			params.put("nickname", nickname_edt.getText().toString());
			// The chosen city text goes in "province", and "address" is always sent empty. On
			// success the returned "province" is stored as the user's address, which onData later
			// shows in the city row.
			params.put("address", "");
			params.put("province", province);
			params.put("sex", userSex);
			String requestApi = ParamsUtils.buildParams(
					"app/register/regist_user_saveinfo/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String rawData,
								JSONObject errorResponse) {
							hideLoading();
						}
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String result,
								JSONObject response) {
							hideLoading();
							try {
								JSONObject resultAllata = new JSONObject(
										result.toString());
								// Only errcode 0 saves, broadcasts and closes the screen. Any
								// other code shows errdesc as a toast and keeps the screen open.
								int errcode = resultAllata.getInt("errcode");
								String errdesc = resultAllata
										.getString("errdesc");
								if (errcode == 0) {
									JSONObject resultJson = resultAllata
											.getJSONObject("data");
									if(null == userinfo){
										userinfo = new UserInfo();
									}
									
									// The values come from the server's "data" object, not from
									// the edit fields, so the stored profile matches what the
									// server kept.
									userinfo.setNickname(resultJson.getString("nickname"));
									userinfo.setEmail(resultJson.getString("email"));
									userinfo.setAge(resultJson.getString("age"));
									userinfo.setAddress(resultJson.getString("province"));
									userinfo.setSex(resultJson.getString("sex"));
									CustomerUtil.saveUserInfo(mContext, userinfo);
									sendBroadmsg();
									finish();
								} else {
									ShowToast.showShort(CustomerActivity.this,errdesc);
								}
							} catch (Exception e) {
								
							}
						}
						@Override
						protected JSONObject parseResponse(
								String rawData, boolean isFailure)
								throws Throwable {
							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Takes a View so that it can be used as a click handler that closes the screen.
	 */
	public void finish(View v) {
		finish();
	}
	
	/*
	 * 发送广播
	 */
	private void sendBroadmsg(){
		Intent intent = new Intent();
		intent.setAction("modify_user_infos");
		sendBroadcast(intent);
	}

	@Override
	public void onConfirmSelect(String data, String id) {
		// The selected text becomes both the label and the province sent on the next save.
		cityText.setText(data);
		province = data; 
	}

	@Override
	public void onOverResult(String request, String result) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.male:
			userSex = "m";
			break;
		case R.id.female:
			userSex = "f";
			break;
		}
	}
}
