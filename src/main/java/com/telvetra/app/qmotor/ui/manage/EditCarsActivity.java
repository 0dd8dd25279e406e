/*
 * Screen for adding a motorcycle to the user's account: the user picks a model on another screen
 * and it arrives here by broadcast, then types a displacement, picks a production date and
 * attaches up to nine photos. On save, the inputs are checked, each photo is uploaded in its own
 * request, and the returned picture URLs are collected. Once every upload has answered, one
 * creation request carries them along with the form values. picLimit and the trailing "Add_Button"
 * placeholder in postImages together track how many photo slots are left. Either callback
 * re-enables the save button on failure.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.DatePickerWindow;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.NinePhotosAdapter;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.moto.data.MotoModel;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加车辆页面
 *
 */
public class EditCarsActivity extends BaseFragmentActivity
		implements AdapterView.OnItemClickListener,NinePhotosAdapter.DeletePicListener,View.OnClickListener,DatePickerWindow.OnClickConfirmListener {
	/**
	 * Intent extra key read in onInit; its int value becomes is_current and is sent as the
	 * default-vehicle flag.
	 */
	public static final String			SET_DEFAULT		= "set_default";
	private MyGridView					picGridView;
	private Button						saveButton;															// 保存
	private NinePhotosAdapter			mAdapter;
	/**
	 * Cleared at the start of each save attempt, so a retry does not resend URLs from an earlier
	 * failed round.
	 */
	private ArrayList<String>			postUrls			= new ArrayList<String>();			// 添加成功之后服务器返回的图片地址
	/**
	 * Holds the chosen photos, followed by a placeholder whose path is "Add_Button" while free
	 * slots remain; the adapter shows that placeholder as the add tile.
	 */
	private List<ImageItem>				postImages			= new ArrayList<ImageItem>();
	// 图片选择工具
	private ImagePicker					imagePicker;
	/**
	 * Free photo slots, always 9 minus the number of real photos in postImages; the picker limit
	 * and the upload-completion check both rely on this.
	 */
	private int							picLimit			= 9;
	private MotoTypeReceiver			receiver;
	private TextView					brand;
	private TextView					time;
	private EditText					paiLiang;
	private UserInfo					userinfo;
	private MotoModel					motoModel;
	/**
	 *是否将 添加的车置为默认车型
	 */
	private int									is_current;
	// 选择生产日期对话框
	private DatePickerWindow			dateWindow			= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_edit_cars);
		// The picker instance is shared, so its settings are applied here and the select limit is
		// reset before each launch.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(false);
		imagePicker.setSaveRectangle(true);
		imagePicker.setSelectLimit(picLimit);
		imagePicker.setMultiMode(true);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new MotoTypeReceiver();
		intentFilter.addAction(SelectMotoModelActivity.BroadAction);
		// Registered here and unregistered in onDestroy, so model choices are only received while
		// this screen exists.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		// Defaults to 0 when the extra is absent, which makes createOk take the broadcast path
		// instead of updating the saved user info.
		is_current = getIntent().getIntExtra(SET_DEFAULT, 0);
		userinfo = CustomerUtil.getUserInfo(this);
		saveButton = (Button) findViewById(R.id.save_car_button);
		saveButton.setOnClickListener(this);
		picGridView = (MyGridView) findViewById(R.id.picture_gridview);
		picGridView.setOnItemClickListener(this);
		brand = (TextView) findViewById(R.id.brand_input);
		brand.setOnClickListener(this);
		paiLiang = (EditText) findViewById(R.id.pailiang_input);
		time = (TextView) findViewById(R.id.year_input);
		time.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// Seeds the list with only the add placeholder, so postImages.size() == 1 later means no
		// photos were chosen.
		ImageItem button = new ImageItem();
		button.path = "Add_Button";
		postImages.add(button);
		mAdapter = new NinePhotosAdapter(this, postImages, this);
		picGridView.setAdapter(mAdapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// 点击添加图片，跳转到图片选择中心
		if (postImages.get(position).path.equals("Add_Button")) {
			// Caps the picker at the remaining slots, e.g. with 6 photos already chosen only 3
			// more can be picked.
			imagePicker.setSelectLimit(picLimit);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
		}
	}

	/**
	 *删除图片
	 */
	@Override
	public void onDeletePic(int position) {
		postImages.remove(position);
		picLimit++;
		// Example: with 9 photos, picLimit is 0 and there is no placeholder; deleting one makes
		// picLimit 1 and puts the placeholder back at the end.
		if (picLimit == 1) {// 图片已满时添加按钮被移除，删除后需补回
			ImageItem button = new ImageItem();
			button.path = "Add_Button";
			postImages.add(button);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	// 图片选择回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1004) {
			// 264 matches the request code used when the picker was launched in onItemClick.
			if (data != null && requestCode == 264) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				if (images != null && images.size() > 0) {
					// First pick of a single photo: the list is rebuilt as photo plus placeholder
					// and a fresh adapter is attached.
					if((images.size() == 1)&&(picLimit == 9)){
						postImages.clear();
						picLimit--;
						postImages.addAll(images);
						ImageItem button = new ImageItem();
						button.path = "Add_Button";
						postImages.add(button);
						if (mAdapter != null) {
							mAdapter = null;
						}
						mAdapter = new NinePhotosAdapter(this, postImages, this);
						picGridView.setAdapter(mAdapter);
					}else {
						Iterator<ImageItem> iterator = images.iterator();
						while (iterator.hasNext()) {
							ImageItem item = iterator.next();
							picLimit--;
							// Inserting at size - 1 keeps the placeholder last; e.g. 2 photos plus
							// 7 new ones leaves picLimit at 0, so the placeholder is removed
							// below.
							postImages.add(postImages.size() - 1, item);
						}
						if (picLimit == 0) {
							postImages.remove(postImages.size() - 1);
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}

				}

			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_car_button:
			if(checkInput()){
			// Only the placeholder is present, so nothing needs uploading and the car is saved
			// without pictures.
			if (postImages.size() == 1) {
				save();
			} else {
				showSweetProgress("正在载入数据...", false);
				postUrls.clear();
				for (ImageItem image : postImages) {
					if (!image.path.equals("Add_Button")) {
						// One asynchronous upload per photo; the completion check in upLoadPicture
						// decides when save runs.
						upLoadPicture(image.path);
					}
				}
			}
			}
			break;
		case R.id.brand_input:
			startActivity(SelectMotorBrandActivity.class);
			break;
		case R.id.year_input:
			dateWindow = new DatePickerWindow(this,"选择生产时间",this);
			dateWindow.showAsDropDown(v);
			break;
		}
	}

	/**
	 * Only the first failing field is reported because the checks are chained with else-if; "请选择"
	 * in the brand label is taken to mean no model was chosen.
	 */
	private boolean checkInput() {
		boolean isOk=true;
		if("请选择".equals(brand.getText().toString().trim())){
			isOk=false;
			showToast("请选择品牌型号");
		}else if(TextUtils.isEmpty(paiLiang.getText().toString().trim())){
			isOk=false;
			paiLiang.setError("排量不能为空");
		}else if(TextUtils.isEmpty(time.getText().toString().trim())){
			isOk=false;
			showToast("请选择生产年份");
		}
		if (isOk) {
			// Disabling here blocks repeat submissions; every failure path in upLoadPicture and
			// save re-enables it.
			saveButton.setEnabled(false);
		}
		return isOk;
	}

	private void upLoadPicture(String fileName) {
		try {
            // 调接口上传图片
            RequestParams params = new RequestParams();
            params.put("token", mSpUtil.getToken());
            File imgFile = PictureUtil.scalImageFile(fileName);
            // A missing or empty scaled file is not attached, and the request is still sent with
            // only the token.
            if (imgFile.exists()&&(imgFile.length()>0)) {
                params.put("uploadfile", imgFile);
            }
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.post("app/moto/upload_usermotor_pic/", params, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // Returning null leaves the parsed response argument null, so onSuccess parses
                    // the raw string itself.
                    return null;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                    hidingSweetProgress();
                    saveButton.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
                    try {
                        JSONObject resultJosn = new JSONObject(result.toString());
                        int errcode = resultJosn.getInt("errcode");
                        String errdesc = resultJosn.getString("errdesc");
                        // An errcode of 0 counts as success; any other value shows errdesc and
                        // ends the attempt.
                        if (errcode == 0) {
                            JSONObject mJosn = resultJosn.getJSONObject("data");
                            postUrls.add(mJosn.getString("pic"));
                            // 所有图片上传完成后再保存
                            if ((picLimit + postUrls.size()) == 9) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hidingSweetProgress();
                                        // Runs on the UI thread because it dismisses the progress
                                        // dialog and reads views.
                                        save();
                                    }
                                });

                            }
                        } else {
                            ShowToast.showShort(mContext, errdesc);
                            hidingSweetProgress();
                            saveButton.setEnabled(true);
                        }
                    } catch (Exception e) {
                        hidingSweetProgress();
                        saveButton.setEnabled(true);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hidingSweetProgress();
            saveButton.setEnabled(true);
        }
	}
	/**
	 * 保存车辆信息
	 */
	private void save() {
		// Checks connectivity before building the request; when offline it shows a message and
		// restores the button.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Map<String, Object> param = new HashMap<>();
            param.put("token", mSpUtil.getToken());
            // motoModel comes only from the broadcast receiver, so a model must have been
            // delivered before this point.
            param.put("moto_model_id", motoModel.getMotoModelId());
            param.put("displacement", paiLiang.getText().toString().trim());// 排量
            param.put("product_date", time.getText().toString().trim());// 生产日期
            param.put("product_date", time.getText().toString().trim());// 生产日期
            param.put("is_current", is_current);// 是否设为默认车型
            // The list of uploaded picture URLs is handed to ParamsUtils with the other values to
            // build the GET query string.
            param.put("pics", postUrls);
            String url = ParamsUtils.buildParams("app/moto/create_usermotor_info/", param);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(url, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return null;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                    saveButton.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
                    // A true return from isOperationErr is treated as successful creation and
                    // closes the screen.
                    if (ResponseUtils.isOperationErr(EditCarsActivity.this, result)) {
                        createOk();
                    } else {
                        saveButton.setEnabled(true);
                    }
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
            saveButton.setEnabled(true);
        }
	}

	protected void createOk() {
		Intent i = new Intent();
		// When the car is the new default, the cached user info takes the model's id, brand and
		// name, and the caller gets RESULT_OK (-1). Otherwise listeners receive a "CreateCarsOk"
		// broadcast.
		if (is_current==1) {
			if (userinfo == null) {
				// Creates a blank UserInfo when none is cached, so the model fields can still be
				// saved.
				userinfo = new UserInfo();
			}
			userinfo.setMotoId(motoModel.getMotoModelId());
			userinfo.setMotoBrand(motoModel.getMotoBrandName());
			userinfo.setMoto_brand_id(motoModel.getMoto_brand_id());
			userinfo.setMotoName(motoModel.getMotoModelName());
			CustomerUtil.saveUserInfo(mContext, userinfo);
			setResult(-1, i);
		} else {
			i.setAction("CreateCarsOk");
			sendBroadcast(i);
			ShowToast.showShort(this, "已保存");
		}
		finish();
	}

	@Override
	public void onClickOkDate(String date) {
		time.setText(date);
	}
	
	public void onBack(View view) {
		finish();
	}
	/**
	 * Receives the model chosen on SelectMotoModelActivity, stores it for save and createOk, and
	 * shows its name in place of the placeholder text checked by checkInput.
	 */
	private class MotoTypeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SelectMotoModelActivity.BroadAction)) {
				motoModel = (MotoModel) intent.getSerializableExtra(SelectMotoModelActivity.BroadData);
				brand.setText(motoModel.getMotoName());
			}
		}
	}
}
