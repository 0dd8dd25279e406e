/*
 * Creates or edits a trip diary made of a title, summary, body, a public flag and up to nine
 * pictures shown in a grid. When a DiaryBean arrives in the intent, its text and server-side
 * pictures fill the form. On save, checkInput validates the text, each new picture is posted to
 * the upload endpoint, and once every upload has replied the collected picture names and sizes go
 * with the text to the create endpoint in commitToService. Success broadcasts "has_create_news"
 * and calls ActivitiesManager.popAll; failures re-enable the save button.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.NinePhotosAdapter;
import com.telvetra.app.qmotor.modle.get.DiaryBean;
import com.telvetra.app.qmotor.modle.get.PicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CreateDiaryActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		NinePhotosAdapter.DeletePicListener {
	private EditText tile;
	private EditText description;
	private EditText content;
	private MyGridView picGridView;
	/**
	 * Grid contents: when slots remain, the last entry is a sentinel whose path is "Add_Button".
	 * Entries named "qmotor_not_need_upload" are pictures already on the server.
	 */
	private List<ImageItem> postImages = new ArrayList<ImageItem>();
	/**
	 * Server-side pictures of the diary being edited; onDeletePic removes entries from it so
	 * deleted pictures are not resubmitted.
	 */
	private List<PicBean> hasLists = new ArrayList<PicBean>();
	private NinePhotosAdapter mAdapter = null;
	private Button btnAdd;
	private String diaryTitle;
	private String diaryContent;
	private String diaryDescription;
	private CheckBox isOpen;
	/**
	 * Comma-joined picture names and sizes; the trailing comma is cut off before commitToService.
	 */
	private StringBuilder picUrls = new StringBuilder();
	private StringBuilder pics_width_height = new StringBuilder();
	private DiaryBean bean = null;
	/**
	 * Free picture slots out of nine; it sets the picker limit and decides whether the add
	 * sentinel is shown.
	 */
	private int picLimit = 9;
	/**
	 * upLoadCount is the number of uploads started, replayCount counts successful replies, and the
	 * commit fires when they match.
	 */
	private int upLoadCount = 0;
	private int replayCount = 0;
	private ImagePicker imagePicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_create_diary);
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(false);
		imagePicker.setSaveRectangle(true);
		imagePicker.setSelectLimit(picLimit);
		imagePicker.setMultiMode(true);
	}

	@Override
	protected void onInit() {
		ActivitiesManager.getInstance().push(this);
		tile = (EditText) findViewById(R.id.title);
		description = (EditText) findViewById(R.id.description);
		content = (EditText) findViewById(R.id.content);
		picGridView = (MyGridView) findViewById(R.id.picture_gridview);
		picGridView.setOnItemClickListener(this);
		btnAdd = (Button) findViewById(R.id.save_diary_button);
		btnAdd.setOnClickListener(this);
		isOpen = (CheckBox) findViewById(R.id.checkBox_is_open);
	}

	@Override
	protected void onData() {
		bean = (DiaryBean) getIntent().getSerializableExtra("bean");
		if (bean != null) {
			tile.setText(bean.getTitle());
			description.setText(bean.description);
			content.setText(bean.getContent());
			if (bean.getPics() != null && bean.getPics().size() > 0) {
				hasLists = bean.getPics();
				for (int i = 0; i < hasLists.size(); i++) {
					// The local ImageItem named bean shadows the DiaryBean field inside this loop
					// and again below.
					ImageItem bean = new ImageItem();
					bean.name = "qmotor_not_need_upload";
					bean.path = hasLists.get(i).getPic();
					postImages.add(bean);
					// Each existing picture takes a slot: three server pictures leave picLimit at
					// 6.
					picLimit--;
				}
			}
		}
		ImageItem bean = new ImageItem();
		bean.name = "qmotor_not_need_upload";
		bean.path = "Add_Button";
		// With nine existing pictures picLimit is 0 and the sentinel is left out, so the grid is
		// full.
		if (picLimit > 0) {
			postImages.add(bean);
		}
		mAdapter = new NinePhotosAdapter(this, postImages, this);
		picGridView.setAdapter(mAdapter);
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the sentinel opens the picker; tapping a picture does nothing here.
		if (postImages.get(position).path.equals("Add_Button")) {
			// The limit is refreshed on each tap because deletions and earlier picks change
			// picLimit; request code 264 is matched in onActivityResult.
			imagePicker.setSelectLimit(picLimit);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
		}
	}

	private void upLoadPicture(ImageItem item) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			File temPath = new File(item.path);
			// A missing or empty file is not attached, but the request is still sent with just the
			// token.
			if (temPath.exists() && temPath.length() > 0) {
				params.put("uploadfile", temPath);
			}
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/trip/upload_trip_note_pic/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								String rawJsonResponse, JSONObject response) {
							hidingSweetProgress();
							btnAdd.setEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							// Counted before the reply is parsed, so an error reply still advances
							// replayCount.
							replayCount++;
							try {
								JSONObject resultJosn = new JSONObject(
										rawJsonResponse.toString());
								int errcode = resultJosn.getInt("errcode");
								String errdesc = resultJosn.getString("errdesc");
								if (errcode == 0) {
									JSONObject mJosn = resultJosn
											.getJSONObject("data");
									String url = mJosn.getString("pic");
									// Names are appended in the order replies arrive, which need
									// not match the grid order.
									picUrls.append(url + ",");
									String picWidthHeight = mJosn
											.getString("image_width_height");
									pics_width_height.append(picWidthHeight
											+ ",");
									// Example: two uploads replying "a" and "b" give picUrls
									// "a,b,", which is trimmed to "a,b" below; the commit runs on
									// the UI thread.
									if (replayCount == upLoadCount) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												hidingSweetProgress();
												String postUrlstr = picUrls
														.toString().substring(
																0,
																picUrls.toString()
																		.length() - 1);
												String width_height = pics_width_height
														.toString()
														.substring(
																0,
																pics_width_height
																		.toString()
																		.length() - 1);
												commitToService(postUrlstr,
														width_height);
											}
										});
									}
								} else {
									ShowToast.showShort(mContext, errdesc);
									hidingSweetProgress();
									btnAdd.setEnabled(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
								hidingSweetProgress();
								btnAdd.setEnabled(true);
							}
						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			hidingSweetProgress();
			btnAdd.setEnabled(true);
		}

	}

	/**
	 * Posts the diary text with the prepared picture strings; an id is sent only when an existing
	 * diary is being edited.
	 */
	private void commitToService(String picsStr, String infosStr) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			if (bean != null) {
				params.put("id", bean.getId());
			}
			params.put("token", mSpUtil.getToken());
			params.put("title", diaryTitle);
			params.put("description", diaryDescription);
			params.put("content", diaryContent);
			params.put("pics", picsStr);
			params.put("pics_width_height", infosStr);
			if (isOpen.isChecked()) {
				params.put("is_open", "y");
			} else {
				params.put("is_open", "n");
			}
			AsyncHttpUtils.getInstance(CreateDiaryActivity.this);
			AsyncHttpUtils.post("app/trip/create_trip_note/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							hidingSweetProgress();
							btnAdd.setEnabled(true);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, JSONObject arg3) {
							hidingSweetProgress();
							// A true result from ResponseUtils.isOperationErr leads to CreateOk;
							// otherwise the button is re-enabled so the user can retry.
							if (ResponseUtils.isOperationErr(mContext, arg2)) {
								CreateOk();
							} else {
								btnAdd.setEnabled(true);
							}
						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
			btnAdd.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the activity that onInit pushed.
		ActivitiesManager.getInstance().pop(this);
		super.onDestroy();
	}

	private void CreateOk() {
		Intent intent = new Intent("has_create_news");
		sendBroadcast(intent);
		ShowToast.showShort(this, "发布成功！");
		ActivitiesManager.getInstance().popAll(true);
	}

	/**
	 * Fields are checked in the order title, summary, content, and only the first empty one gets
	 * an error. On success the trimmed text stays in the fields that commitToService reads, and
	 * the save button is disabled until a failure path re-enables it.
	 */
	public boolean checkInput() {
		boolean valid = false;
		diaryTitle = tile.getText().toString().trim();
		diaryContent = content.getText().toString().trim();
		diaryDescription = description.getText().toString().trim();
		if (TextUtils.isEmpty(diaryTitle)) {
			tile.setError("标题不能为空");
		} else if (TextUtils.isEmpty(diaryDescription)) {
			description.setError("摘要不能为空");
		} else if (TextUtils.isEmpty(diaryContent)) {
			content.setError("内容不能为空");
		} else {
			valid = true;
			btnAdd.setEnabled(false);
		}
		return valid;
	}

	@Override
	public void onDeletePic(int position) {
		// If the removed picture's path matches a server picture, that entry is dropped from
		// hasLists too, so its name is not sent on save.
		if (hasLists != null && hasLists.size() > 0) {
			for (int i = 0; i < hasLists.size(); i++) {
				if (postImages.get(position).path.equals(hasLists.get(i)
						.getPic())) {
					hasLists.remove(i);
					break;
				}
			}
		}
		postImages.remove(position);
		picLimit++;
		// picLimit reaches 1 only when the grid was full and had no sentinel (nine pictures, one
		// deleted), so a sentinel is appended again.
		if (picLimit == 1) {
			ImageItem bean = new ImageItem();
			bean.path = "Add_Button";
			postImages.add(bean);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1004 for request 264, with a non-empty list under "extra_result_items",
		// changes the grid.
		if (resultCode == 1004) {
			if (data != null && requestCode == 264) {
				ArrayList<ImageItem> list = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");
				if (list != null && list.size() > 0) {
					// picLimit 9 means the grid holds only the sentinel, so it is rebuilt as the
					// picked picture plus a fresh sentinel, with a new adapter.
					if (list.size() == 1 && picLimit == 9) {
						postImages.clear();
						picLimit--;
						postImages.addAll(list);
						ImageItem bean = new ImageItem();
						bean.path = "Add_Button";
						postImages.add(bean);
						if (mAdapter != null) {
							mAdapter = null;
						}
						mAdapter = new NinePhotosAdapter(this, postImages, this);
						picGridView.setAdapter(mAdapter);
					} else {
						for (ImageItem item : list) {
							picLimit--;
							// Each pick is inserted just before the last entry, the sentinel, so
							// the sentinel stays at the end.
							postImages.add(postImages.size() - 1, item);
						}
						// Example: picLimit 6 and six picks bring it to 0, so the sentinel at the
						// end is removed.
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
		case R.id.save_diary_button:
			if (checkInput()) {
				// Counters and buffers are reset so a retry after a failed save starts from empty.
				upLoadCount = 0;
				replayCount = 0;
				picUrls.setLength(0);
				pics_width_height.setLength(0);
				// 没有原有图片
				if (hasLists == null || hasLists.size() == 0) {
					// Size 1 means the grid holds only the sentinel, so nothing is uploaded and
					// the text is committed with empty picture strings.
					if (postImages.size() == 1) {
						commitToService("", "");
					} else {
						showSweetProgress("正在载入数据...", true);
						// Every entry except the sentinel is uploaded; upLoadPicture commits once
						// all replies are in.
						for (ImageItem bean : postImages) {
							if (!bean.path.equals("Add_Button")) {
								upLoadCount++;
								upLoadPicture(bean);
							}
						}
					}
				} else {
					for (int i = 0; i < hasLists.size(); i++) {
						// Existing pictures are sent by their pic_name and stored size, not
						// uploaded again.
						picUrls.append(hasLists.get(i).pic_name + ",");
						pics_width_height.append(hasLists.get(i)
								.getImage_width_height() + ",");
					}
					// 只上传新增的图片，原有图片无需上传
					boolean hasNew = false;
					showSweetProgress("正在载入数据...", true);
					for (ImageItem item : postImages) {
						if (!item.path.equals("Add_Button")) {
							// Entries carrying the marker name came from the diary and are
							// skipped; picks from the picker are uploaded.
							if (!item.name.equals("qmotor_not_need_upload")) {
								hasNew = true;
								upLoadCount++;
								upLoadPicture(item);
							}
						}
					}
					// 没有新图片时直接提交
					if (!hasNew) {
						// hasLists is non-empty in this branch, so picUrls holds at least one name
						// plus the trailing comma that substring cuts off.
						String postUrlstr = picUrls.toString().substring(0,
								picUrls.toString().length() - 1);
						String width_height = pics_width_height.toString()
								.substring(0,
										pics_width_height.toString().length() - 1);
						commitToService(postUrlstr, width_height);
					}
				}
			}
			break;

		default:
			break;
		}

	}

}
