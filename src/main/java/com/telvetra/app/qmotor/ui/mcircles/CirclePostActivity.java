/*
 * Composes and publishes a circle post made of text, up to nine pictures, an optional location and
 * a visibility choice. Chosen pictures go into postImages, which keeps a trailing "Add_Button"
 * item while free slots remain, and picLimit counts those free slots. The location arrives by a
 * "SelectAddress" broadcast, and the visibility arrives as the result of CirclePostAuthActivity.
 * On save, each picture is uploaded on its own. When the last upload finishes, savePost sends the
 * text, location, visibility and collected URLs in one request, and createOk then broadcasts a
 * list refresh and closes the screen.
 */
package com.telvetra.app.qmotor.ui.mcircles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.NinePhotosAdapter;
import com.telvetra.app.qmotor.modle.get.Markers;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.club.BMapActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CirclePostActivity extends BaseFragmentActivity implements
		View.OnClickListener, NinePhotosAdapter.DeletePicListener,
		AdapterView.OnItemClickListener {

	private Button savePost;
	private EditText postContent;
	private RelativeLayout locBtn, permitionBtn;
	private TextView locTv, permitionTv;
	private MyGridView picGridView;

	/* 已上传图片URL */
	private ArrayList<String> postUrls = new ArrayList<String>();
	/**
	 * Grid model holding the chosen pictures in order, followed by the "Add_Button" item unless
	 * all nine slots are filled; the adapter and onItemClick both read it by position.
	 */
	private List<ImageItem> postImages = new ArrayList<ImageItem>();
	private NinePhotosAdapter mAdapter = null;

	/* 可见范围 */
	private String visibility = "ALL_FRIENDS";

	/* 地址信息 */
	private String latitude = "";
	/**
	 * The location values stay empty strings until AddressReceiver gets an address, and savePost
	 * sends them as they are.
	 */
	private String longitude = "";
	private String address = "";

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregisterReceiver throws for a receiver that is not registered.
	 */
	private AddressReceiver receiver = null;
	private ImagePicker imagePicker;

	/* 选择的联系人 */
	private String selectUsers = "";

	/* 批量上传图片相关 */
	private int picLimit = 9;
	/**
	 * onClick adds one to willUpCount for each picture it sends, each upload callback adds one to
	 * hasUpCount, and savePost runs when the two become equal.
	 */
	private int willUpCount = 0;// 待上传的图片数量
	private int hasUpCount = 0; // 上传结束的图片数量（包括成功和失败）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_create_post);

		// ImagePicker is a shared instance, so these settings apply to every picker screen opened
		// from here: multi-select, camera shown, no cropping.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(false);
		imagePicker.setSaveRectangle(true);

		imagePicker.setSelectLimit(picLimit);
		imagePicker.setMultiMode(true);

		// Only "SelectAddress" broadcasts are received; they fill the location fields through
		// AddressReceiver.
		IntentFilter filter = new IntentFilter();
		receiver = new AddressReceiver();
		filter.addAction("SelectAddress");
		registerNotExportedReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		savePost = (Button) findViewById(R.id.savePost);
		postContent = (EditText) findViewById(R.id.circle_create_post_content);
		locBtn = (RelativeLayout) findViewById(R.id.loc_btn);
		permitionBtn = (RelativeLayout) findViewById(R.id.permission_btn);
		permitionTv = (TextView) findViewById(R.id.permition_tv);
		locTv = (TextView) findViewById(R.id.loc_tv);
		picGridView = (MyGridView) findViewById(R.id.picture_gridview);
		picGridView.setOnItemClickListener(this);

		savePost.setOnClickListener(this);
		locBtn.setOnClickListener(this);
		permitionBtn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// The grid starts with only the "Add_Button" item, so a postImages size of 1 means no
		// pictures are chosen, which onClick relies on.
		ImageItem addButton = new ImageItem();
		addButton.path = "Add_Button";
		postImages.add(addButton);
		mAdapter = new NinePhotosAdapter(this, postImages, this);
		picGridView.setAdapter(mAdapter);
	}

	@Override
	public void onDeletePic(int position) {
		// The position comes from the adapter and indexes postImages directly. Freeing a slot
		// raises picLimit, and it reaches 1 only when the list was full and had lost its
		// "Add_Button" item. For example, nine pictures with picLimit 0, minus one deleted, gives
		// eight pictures plus a re-added "Add_Button" item at the end.
		postImages.remove(position);
		picLimit++;
		if (picLimit == 1) {// 从选满的9张中删除一张后，重新添加”添加按钮“
			ImageItem addButton = new ImageItem();
			addButton.path = "Add_Button";
			postImages.add(addButton);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1004 for request 264 is the picker's reply; the picked items come back as a
		// serializable list under "extra_result_items".
		if (resultCode == 1004 && data != null
				&& requestCode == 264) {
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
					.getSerializableExtra("extra_result_items");
			if (images != null && images.size() > 0) {
				// A picLimit of 9 means no pictures yet, so a single pick rebuilds the list as
				// that picture plus the "Add_Button" item and sets a new adapter.
				if (images.size() == 1 && picLimit == 9) {// 只选中了一张照片且原图集合是空的，重建适配器

					postImages.clear();
					picLimit--;
					postImages.addAll(images);

					ImageItem addButton = new ImageItem();
					addButton.path = "Add_Button";
					postImages.add(addButton);

					if (mAdapter != null) {
						mAdapter = null;
					}
					mAdapter = new NinePhotosAdapter(this, postImages,
							CirclePostActivity.this);
					picGridView.setAdapter(mAdapter);

				} else {

					// Each picture is inserted just before the last item, the "Add_Button" item.
					// For example, with two pictures (picLimit 7) and three more picked, the new
					// ones land at indices 2, 3 and 4, and picLimit ends at 4.
					for (ImageItem image : images) {
						picLimit--;
						postImages.add(postImages.size() - 1, image);// 添加到”添加按钮“之前
					}
					// Zero free slots means nine pictures, so the trailing "Add_Button" item is
					// dropped; onDeletePic restores it.
					if (picLimit == 0) {
						postImages.remove(postImages.size() - 1);// 已选满，删除添加按钮
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		// Request 261 is the visibility screen. The Markers id becomes the visibility sent with
		// the post, its name labels the button, and "SelectUsers" carries the comma-joined user
		// picks.
		if (resultCode == RESULT_OK && data != null
				&& requestCode == 261) {
			Markers getMarker = (Markers) data.getSerializableExtra("SetMakers");
			selectUsers = data.getStringExtra("SelectUsers");
			if (getMarker != null) {
				visibility = getMarker.getMarkerId();
				permitionTv.setText(getMarker.getName());
			}
		}
	}

	private void upLoadPicture(String filename) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			// The picture is first scaled to a file. That file is attached only if it exists and
			// is non-empty; otherwise the request still goes out with just the token.
			File file = PictureUtil.scalImageFile(filename);
			if (file.exists() && file.length() > 0) {
				params.put("uploadfile", file);
			}
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/circle/upload_circle_pic/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData, JSONObject errorResponse) {
							// A failed upload still counts as finished, so once the last callback
							// arrives the post is sent with whatever URLs succeeded.
							hidingSweetProgress();
							savePost.setEnabled(true);
							hasUpCount++;
							if (hasUpCount == willUpCount) {
								savePost();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result, JSONObject response) {

							hasUpCount++;
							try {
								// parseResponse returns null, so the raw result string is parsed
								// here instead. An errcode of 0 yields the uploaded picture's URL
								// under data.pic; any other code only shows errdesc.
								JSONObject resultJosn = new JSONObject(result
										.toString());
								int errcode = resultJosn.getInt("errcode");
								String errdesc = resultJosn
										.getString("errdesc");
								if (errcode == 0) {
									JSONObject mJosn = resultJosn
											.getJSONObject("data");
									postUrls.add(mJosn.getString("pic"));
								} else {
									ShowToast.showShort(mContext, errdesc);
								}
							} catch (Exception e) {
							}

							// savePost starts once every queued upload has finished, here or in
							// onFailure.
							if (hasUpCount == willUpCount) {
								CirclePostActivity.this
										.runOnUiThread(new Runnable() {
											public void run() {
												hidingSweetProgress();
												savePost();
											}
										});
							}
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		// Only the "Add_Button" item reacts to taps. The picker limit is reset to the current free
		// slots, so the total cannot pass nine.
		if (postImages.get(postion).path.equals("Add_Button")) {
			imagePicker.setSelectLimit(picLimit);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.savePost:
			// A size of 1 means only the "Add_Button" item is present, so this is a text-only post
			// and must pass checkOk. Otherwise every picture is uploaded, and savePost is started
			// from the upload callbacks rather than here.
			if (postImages.size() == 1) {
				if (checkOk()) {
					savePost();
				}
			} else {
				showSweetProgress("正在载入数据...", false);
				postUrls.clear();
				for (ImageItem item : postImages) {
					if (!item.path.equals("Add_Button")) {
						willUpCount++;
						upLoadPicture(item.path);
					}
				}
			}
			break;
		case R.id.loc_btn:
			// The chosen location comes back through AddressReceiver, not as an activity result.
			startActivity(BMapActivity.class);
			break;
		case R.id.permission_btn:
			Intent ico = new Intent(CirclePostActivity.this,
					CirclePostAuthActivity.class);
			startActivityForResult(ico, 261);
			break;
		default:
			break;
		}
	}

	/* 发布文字、图片 */
	private void savePost() {
		// Without a network nothing is sent; only a toast is shown.
		if (NetWorkUtils.isNetworkAvailable(CirclePostActivity.this)) {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("content", postContent.getText().toString().trim());
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			params.put("address", address);
			params.put("visibility", visibility);

			// A null "SelectUsers" extra is sent as an empty string.
			if (selectUsers != null) {
				params.put("visible_users", selectUsers);
			} else {
				params.put("visible_users", "");
			}

			// ParamsUtils.buildParams encodes the whole map, including the pics list, into a GET
			// URL.
			params.put("pics", postUrls);
			String requestUrl = ParamsUtils.buildParams(
					"app/circle/create_circle_news/", params);
			AsyncHttpUtils.getInstance(CirclePostActivity.this);
			AsyncHttpUtils.get(requestUrl,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData, JSONObject errorResponse) {
							savePost.setEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result, JSONObject response) {
							// createOk runs only when ResponseUtils.isOperationErr returns true
							// for the reply text.
							if (ResponseUtils.isOperationErr(
									CirclePostActivity.this, result)) {
								createOk();
							}
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});

		} else {
			ShowToast.showShort(CirclePostActivity.this, R.string.net_break);
		}
	}

	/**
	 * 发布新消息成功
	 */
	protected void createOk() {
		Intent updateIntent = new Intent();
		// Only PUBLIC posts refresh the all-posts list; every other visibility refreshes the
		// friends list.
		if (visibility.equals("PUBLIC")) {
			updateIntent.setAction(BaseCirclesFragment.RefreshAllAction);
		} else {
			updateIntent.setAction(BaseCirclesFragment.RefreshFriendsAction);
		}
		sendBroadcast(updateIntent);
		ShowToast.showShort(CirclePostActivity.this, "发布成功！");
		finish();
	}

	/* 发布消息前的验证 */
	private boolean checkOk() {
		boolean isOk = true;
		// Blank or whitespace-only text fails with a toast. When the check passes, the save button
		// is disabled until a failed request re-enables it.
		if ("".equals(postContent.getText().toString().trim())) {
			isOk = false;
			showToast("内容不能为空");
		}
		if (isOk) {
			savePost.setEnabled(false);
		}
		return isOk;
	}

	public void onBack(View v) {
		finish();
	}

	private class AddressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "BMapAddress" extra leaves the previous location unchanged; the
			// coordinates are kept as text because savePost sends them as request values.
			if (intent.getAction().equals("SelectAddress")) {
				BMapAddress selectAdress = (BMapAddress) intent
						.getSerializableExtra("BMapAddress");
				if (selectAdress != null) {
					latitude = String.valueOf(selectAdress.getLat());
					longitude = String.valueOf(selectAdress.getLng());
					address = selectAdress.getBMapAdress();
					locTv.setText(address);
				}
			}
		}
	}
}
