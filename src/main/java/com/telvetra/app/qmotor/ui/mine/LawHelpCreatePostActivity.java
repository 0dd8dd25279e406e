/*
 * Lets the user write a legal-aid post with a title, a description, an optional phone number,
 * content and up to nine pictures, then publish it. The pictures live in postImages, whose last
 * entry is a placeholder item with path "Add_Button" that opens the picker while free slots
 * remain. picLimit counts those free slots and changes in step with the list as pictures are added
 * or deleted. Publishing checks the form, uploads each picture separately and collects the
 * returned URLs and sizes. Only after the last upload does it send the post itself; success
 * broadcasts "PostLegalHelpOk" and closes the screen.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.NinePhotosAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LawHelpCreatePostActivity extends BaseFragmentActivity implements View.OnClickListener,TextWatcher, AdapterView.OnItemClickListener, NinePhotosAdapter.DeletePicListener {

	private RelativeLayout btn_back;
	private RelativeLayout btn_add;
	private EditText title;
	private EditText desc;
	private EditText phone;
	private EditText content;
	private MyGridView picGridView;
	
	
	private String legalHelpTitle = "";
	private String legalHelpDesc = "";
	private String legalHelpPhone = "";
	private String legalHelpContent = "";
	
	/**
	 * Picture URLs returned by the upload endpoint, kept in the order the responses arrive;
	 * cleared at the start of each publish.
	 */
	private ArrayList<String> postUrls = new ArrayList<String>();
	/**
	 * Grid contents: the chosen pictures, followed by the "Add_Button" placeholder while picLimit
	 * is above zero.
	 */
	private List<ImageItem> postImages = new ArrayList<ImageItem>();

	private NinePhotosAdapter mAdapter = null;
	private ImagePicker imagePicker = null;
	/**
	 * Free picture slots, equal to 9 minus the number of chosen pictures; it also serves as the
	 * picker's selection limit and tells upLoadPicture when every upload has finished.
	 */
	private int picLimit = 9;

	private StringBuilder picUrls = new StringBuilder();
	/**
	 * Holds the size string returned for each upload, each followed by a comma; the trailing comma
	 * is cut off into width_height before posting.
	 */
	private StringBuilder pics_width_height = new StringBuilder();
	private String width_height = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_law_help_create_post);
		
		// The picker comes from getInstance, so its settings are applied here and its limit is set
		// to picLimit again each time it is opened.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader()); // 设置图片加载器
		imagePicker.setShowCamera(true); // 显示拍照按钮
		imagePicker.setCrop(false); // 不裁剪
		imagePicker.setSaveRectangle(true); // 是否按矩形区域保存
		imagePicker.setSelectLimit(picLimit); // 选中数量限制
		imagePicker.setMultiMode(true);
	}

	@Override
	protected void onInit() {
		
		this.btn_back = (RelativeLayout) this.findViewById(R.id.btn_back);
		this.btn_add = (RelativeLayout) this.findViewById(R.id.btn_add);

		this.title = (EditText) this.findViewById(R.id.law_help_title);
		this.desc = (EditText) this.findViewById(R.id.law_help_desc);
		this.phone = (EditText) this.findViewById(R.id.law_help_phone);
		this.content = (EditText) this.findViewById(R.id.law_help_content);

		// 九宫格图片
		this.picGridView = (MyGridView) this.findViewById(R.id.picture_gridview);
		this.picGridView.setOnItemClickListener(this);
		desc.addTextChangedListener(this);
		title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// 标题达到20字时提示上限
				if (s.toString().length() == 20) {
					title.setError("最多可输入20个字");
				}
			}
		});
		// 点击监听
		this.btn_back.setOnClickListener(this);
		this.btn_add.setOnClickListener(this);
	}
	public void finish(View view) {
		finish();
	}
	@Override
	protected void onData() {
		// The grid starts with only the placeholder, so publishPost reads a list of size one as
		// having no pictures.
		ImageItem button = new ImageItem();
		button.path = "Add_Button";
		postImages.add(button);
		mAdapter = new NinePhotosAdapter(this, postImages, this);
		picGridView.setAdapter(mAdapter);
	}
	
	
	
	/****************************
	 * 发布法律援助
	 ****************************/
	private void commitPost(String postPics) {

		// With no network the post is not sent, and the publish button is turned back on so the
		// user can try again.
		if (NetWorkUtils.isNetworkAvailable(this)) {

			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			params.put("type", "aid");
			params.put("title", legalHelpTitle);
			params.put("description", legalHelpDesc);
			params.put("content", legalHelpContent);
			params.put("telephone", legalHelpPhone);
			// postPics is a comma-separated list of URLs, or an empty string when there are no
			// pictures; width_height is filled only after a batch of uploads completes.
			params.put("pics", postPics);
			params.put("pics_width_height", width_height);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/legal/add_legal/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
							// Because this returns null, the typed response is always null, so
							// both callbacks work from the raw JSON text.
							return null;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject response) {
							btn_add.setEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							// A true result from ResponseUtils.isOperationErr is treated as
							// success here; any other result turns the button back on for another
							// attempt.
							boolean isOK = ResponseUtils.isOperationErr(
									mContext, rawJsonResponse);
							if (isOK) {
								CreateOk();
							} else {
								btn_add.setEnabled(true);
							}

						}

					});

		} else {
			ShowToast.showShort(LawHelpCreatePostActivity.this, R.string.net_break);
			btn_add.setEnabled(true);
		}
	}

	/****************************
	 * 发布法律援助成功
	 ****************************/
	
	private void CreateOk(){
		// LawHelpFragment listens for this action and reloads its first page, so the new post
		// appears in its list.
		Intent sendIntent = new Intent("PostLegalHelpOk");
		sendBroadcast(sendIntent);
		ShowToast.showShort(this, "发布成功！");
		finish();
	}
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			publishPost();
			break;

		default:
			break;
		}
	}

	
	public void publishPost() {

		if (checkInput()) {

			// Size one means only the placeholder is present, so the post goes out without
			// pictures; with nine pictures the placeholder has been removed, so that case still
			// uploads.
			if(postImages.size() == 1){
				commitPost("");
			}else{
				showSweetProgress("正在载入数据...", false);
				// The accumulators are cleared because the completion test in upLoadPicture counts
				// postUrls, and entries left from an earlier attempt would throw that count off.
				postUrls.clear();
				picUrls.setLength(0);
				pics_width_height.setLength(0);
				// Uploads start one after another without waiting, so they run at the same time,
				// and each response is handled on its own in upLoadPicture.
				for (ImageItem item : postImages) {
					if (!item.path.equals("Add_Button")) {
						upLoadPicture(item);
					}
					
				}
				
			}
			
		}
	}
	
	
	private void upLoadPicture(ImageItem item) {
    	
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			// The picture is scaled into a separate file before upload; if that file is missing or
			// empty, the request is still sent, only without the uploadfile part.
			File file = PictureUtil.scalImageFile(item.path);

			if(file.exists() && file.length() > 0){
				params.put("uploadfile", file);
			}
			
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/legal/upload_legal_pic/", params, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						JSONObject response) {
					hidingSweetProgress();
					btn_add.setEnabled(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, JSONObject response) {
					try {
						JSONObject resultJosn = new JSONObject(rawJsonResponse.toString());
						// The upload reply carries errcode and errdesc; errcode 0 means data holds
						// the picture URL and its size string.
						int errcode = resultJosn.getInt("errcode");
						String errdesc = resultJosn.getString("errdesc");

						if (errcode == 0) {

							JSONObject mJosn = resultJosn.getJSONObject("data");

							postUrls.add(mJosn.getString("pic"));
							pics_width_height.append(mJosn.getString("image_width_height") + ",");
							// 所有选中的图片都已上传完成
							if ((picLimit + postUrls.size()) == 9) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hidingSweetProgress();
										// Joins the URLs with commas and no trailing comma; three
										// uploads give a,b,c.
										for (int i = 0; i < postUrls.size(); i++) {
											if (i < (postUrls.size() - 1)) {
												picUrls.append(postUrls.get(i)
														+ ",");

											} else {
												picUrls.append(postUrls.get(i));
											}

										}
										// 去掉末尾的逗号后发布
										width_height = pics_width_height
												.toString()
												.substring(
														0,
														pics_width_height
																.toString()
																.length() - 1);

										commitPost(new String(picUrls));
									}
								});

							}

						} else {
							// A non-zero errcode shows the server's message, hides the progress
							// dialog and lets the user publish again.
							ShowToast.showShort(mContext, errdesc);
							hidingSweetProgress();
							btn_add.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						hidingSweetProgress();
						btn_add.setEnabled(true);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
    }
	
	
	
	/****************************
	 * 检查用户输入是否合法
	 ****************************/
 	public boolean checkInput() {

		boolean isOk = false;

		this.legalHelpTitle = this.title.getText().toString().trim();
		this.legalHelpDesc = this.desc.getText().toString().trim();
		this.legalHelpPhone = this.phone.getText().toString().trim();
		this.legalHelpContent = this.content.getText().toString().trim();

		// The checks run in order and stop at the first failure, so only one field shows an error
		// at a time.
		if (TextUtils.isEmpty(legalHelpTitle)) {

			this.title.setError("标题不能为空");
		} else if (TextUtils.isEmpty(legalHelpDesc)) {

			this.desc.setError("描述不能为空");

		} else if (!(legalHelpPhone.length() <=0) && !AppUtils.checkPhone(legalHelpPhone)) {

			// The phone number is optional: an empty value passes, while a non-empty one must pass
			// AppUtils.checkPhone.
			this.phone.setError("请输入正确的手机号");
		} else {
			isOk = true;
			// Disabling the button here stops repeat taps from sending a second post; only a
			// failed publish attempt turns it back on.
			this.btn_add.setEnabled(false);
		}
		return isOk;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// 描述达到50字时提示上限
		if (s.toString().length() == 50) {
			desc.setError("最多可输入50个字");
		}
	
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	
	/****************************
	 * 九宫格图片点击监听
	 ****************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only the placeholder responds to taps; tapping a picture cell does nothing here.
		if (postImages.get(position).path.equals("Add_Button")) {
			imagePicker.setSelectLimit(picLimit);
			Intent intent = new Intent(this, ImageGridActivity.class);
			// Request code 264 is matched in onActivityResult to pick up the chosen images.
			startActivityForResult(intent, 264);
		} 

	}

	/***********************
	 * 移除照片回调监听
	 ***********************/
	@Override
	public void onDeletePic(int position) {

		// Each deletion frees a slot. When picLimit rises from 0 to 1, the placeholder that was
		// dropped when the grid filled is added back at the end.
		postImages.remove(position);
		picLimit++;
		if (picLimit == 1) {
			ImageItem button = new ImageItem();
			button.path = "Add_Button";
			postImages.add(button);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/***************************
	 * 图片选择器回掉监听
	 ***************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1004 and the extra_result_items key carry the picker's list of chosen
		// ImageItems.
		if (resultCode == 1004 && null != data) {
			switch (requestCode) {
			case 264:
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");
				if (null != images && images.size() > 0) {
					// A first selection of exactly one picture is handled apart: the list is
					// rebuilt as that picture plus the placeholder, and a new adapter is
					// installed.
					if (images.size() == 1 && picLimit == 9) {
						postImages.clear();
						--picLimit;
						postImages.addAll(images);
						ImageItem button = new ImageItem();
						button.path = "Add_Button";
						postImages.add(button);
						if (mAdapter != null) {
							mAdapter = null;
						}
						mAdapter = new NinePhotosAdapter(this, postImages, this);
						picGridView.setAdapter(mAdapter);

						return;
					}
					for (ImageItem item : images) {
						--picLimit;
						// Each new picture goes just before the last entry, which is the
						// placeholder; with two pictures already chosen, the next one goes to
						// index 2.
						postImages.add((postImages.size() - 1), item);
					}
					// When all nine slots are used, the placeholder is dropped so that no more
					// pictures can be added.
					if (picLimit == 0) {
						postImages.remove(postImages.size() - 1);
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
