/*
 * Shows the photos of one club folder in a grid, uploads picked images to it and deletes single
 * photos, keeping at most 20 per folder. The folder arrives either as a new PhotoFolderBean (type
 * "create") or as an existing ClubPhotoListBean (type "Files"). Both paths set clubId and
 * folderId, which every request uses. mediaList holds the photos followed by an optional
 * "Add_Button" placeholder, and bigUrls holds large image URLs in the same order, so a grid
 * position indexes both lists. After uploads or a delete, a "refreshPhotos" broadcast tells the
 * folder list to reload.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.PictureAdapter;
import com.telvetra.app.qmotor.modle.get.ClubPhotoListBean;
import com.telvetra.app.qmotor.modle.get.MediaInfo;
import com.telvetra.app.qmotor.modle.get.PhotoFolderBean;
import com.telvetra.app.qmotor.modle.get.PicItem;
import com.telvetra.app.qmotor.modle.send.DeleteBean;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 相册操作
 */
public class PhotoUpActivity extends BaseFragmentActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private PhotoFolderBean folderBean;
	private GridView mListview;
	private List<MediaInfo> mediaList = new ArrayList<MediaInfo>();

	private ClubPhotoListBean getPhotos;
	private PictureAdapter mAdapter = null;
	private TextView fileTitle, count;
	private ArrayList<String> bigUrls = new ArrayList<String>();
	private String clubId = "";
	private String folderId;

	private ImagePicker imagePicker;
	/**
	 * Counts finished upload requests in the current batch, whether they succeeded, failed or
	 * threw; checkUploadDone resets it.
	 */
	private int upSize = 0;
	/**
	 * Maximum number of images the picker may return in one batch. It starts at 9 and is lowered
	 * as the folder nears 20 photos.
	 */
	private int photoLimit = 9;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(false);
		imagePicker.setSaveRectangle(true);
		// Default batch size; onData and onItemClick may replace it with photoLimit.
		imagePicker.setSelectLimit(9);
		imagePicker.setMultiMode(true);
		setContentView(R.layout.aty_upclub_picture);
	}

	@Override
	protected void onInit() {

		fileTitle = (TextView) findViewById(R.id.file_title);
		count = (TextView) findViewById(R.id.pic_count);

		mListview = (GridView) findViewById(R.id.picture_gridview);
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);

	}

	@Override
	protected void onData() {

		String type = getIntent().getStringExtra("type");

		// A type other than the two handled values leaves the grid without an adapter.
		if (type == null) {
			finish();
		} else if (type.equals("create")) {
			folderBean = (PhotoFolderBean) getIntent().getSerializableExtra("folder_bean");

			if (folderBean == null) {
				finish();
			} else {
				clubId = folderBean.getGroup_id();
				folderId = folderBean.getFolder_id();

				fileTitle.setText(folderBean.getFolder_name());

				initPhotosButton();

			}

		} else if (type.equals("Files")) {
			getPhotos = (ClubPhotoListBean) getIntent().getSerializableExtra("FilePhotos");

			if (getPhotos == null) {
				finish();
			} else {
				folderId = getPhotos.getId();
				clubId = getPhotos.getGroup_id();

				fileTitle.setText(getPhotos.getFolder_name());
				// Used as the viewer's URL list and indexed by grid position, in step with the
				// entries built below.
				bigUrls = (ArrayList<String>) getPhotos.getBigUrls();

				for (int i = 0; i < getPhotos.getPics().size(); i++) {
					MediaInfo item = new MediaInfo();
					item.setDataId(((PicItem) getPhotos.getPics().get(i)).getId());
					item.setFileUrl(((PicItem) getPhotos.getPics().get(i)).getPic());

					mediaList.add(item);
				}

				// Example: 15 existing photos leave 20 - 15 = 5 free slots, which is below 9, so
				// both photoLimit and the picker are limited to 5. With 11 or fewer photos the
				// limit stays 9.
				if ((20 - mediaList.size()) < 9) {

					photoLimit = 20 - mediaList.size();
					imagePicker.setSelectLimit(photoLimit);
				}

				initPhotosButton();

			}
		}
	}

	/**
	 * The counter is set before the placeholder is appended, so it counts photos only. The
	 * placeholder is added only below 20, so a full folder has no add tile. The adapter is rebuilt
	 * on each call.
	 */
	protected void initPhotosButton() {
		count.setText(mediaList.size() + "/" + "20");

		if (mediaList.size() < 20) {
			MediaInfo add_btn = new MediaInfo();
			add_btn.setFileUrl("Add_Button");
			mediaList.add(add_btn);
		}

		mAdapter = new PictureAdapter(this, mediaList);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The placeholder tile opens the multi-select picker with request code 264; any other tile
		// opens the viewer at the same index in bigUrls.
		if (mediaList.get(position).getFileUrl().equals("Add_Button")) {
			imagePicker.setSelectLimit(photoLimit);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
		} else {
			Intent intent = new Intent(this, ScanPictureActivity.class);
			intent.putExtra("image_urls", bigUrls);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

		if (!mediaList.get(position).getFileUrl().equals("Add_Button")) {

			// The confirm handler starts the request and closes the dialog at once, without
			// waiting for the result.
			final int deleteId = position;
			new SweetAlertDialog(this, 3).setTitleText("是否要删除该照片？").setCancelText("取消").setConfirmText("确定")
					.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog mDialog) {
							mDialog.dismissWithAnimation();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog mDialog) {

							loadingDelete(deleteId, mediaList.get(deleteId).getDataId());
							mDialog.dismissWithAnimation();
						}
					}).show();
		}

		return true;
	}

	/**
	 * position removes the matching entries from both mediaList and bigUrls, and only when
	 * isOperationErr returns true.
	 */
	private void loadingDelete(final int position, String deleteId) {
		if (NetWorkUtils.isNetworkAvailable(PhotoUpActivity.this)) {

			DeleteBean request = new DeleteBean();
			request.setToken(mSpUtil.getToken());
			request.setDeleteId(deleteId);

			String requestUrl = ParamsUtils.getResponseStr("app/group/delete_group_pic/", request);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestUrl, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {

					if (ResponseUtils.isOperationErr(mContext, rawJsonResponse)) {

						mediaList.remove(position);
						bigUrls.remove(position);
						// Each deleted photo frees one slot for the next pick, up to 9 per batch.
						photoLimit = Math.min(photoLimit + 1, 9);

						// After a removal the last entry is checked. If it is a photo, the list
						// was full and had no placeholder, so one is appended to allow adding
						// again.
						if (!mediaList.get((mediaList.size() - 1)).getFileUrl().equals("Add_Button")) {
							MediaInfo add_btn = new MediaInfo();
							add_btn.setFileUrl("Add_Button");
							mediaList.add(add_btn);
						}

						// One is subtracted for the placeholder, which is always last at this
						// point.
						count.setText((mediaList.size() - 1) + "/" + "20");

						mAdapter.notifyDataSetChanged();

						Intent intent = new Intent("refreshPhotos");
						sendBroadcast(intent);

					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject response) {

				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 264 with result code 1004 and non-null data are handled.
		if (resultCode == 1004 && data != null && requestCode == 264) {
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
			if (null != images && images.size() > 0) {

				showSweetProgress("正在上传...", false);

				// Each picked image gets its own request, and the batch size is passed to every
				// call so the progress dialog closes once all of them have reported.
				for (ImageItem upItem : images) {
					upLoadphotos(upItem.path, images.size());
				}

			}
		}
	}

	private void upLoadphotos(String fileName, final int size) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			params.put("user_group_id", clubId);
			params.put("folder_id", folderId);

			File file = PictureUtil.scalImageFile(fileName);

			// The file is attached only when it exists and is non-empty; otherwise the request is
			// still sent without "uploadfile".
			if (file.exists() && file.length() > 0) {
				params.put("uploadfile", file);
			}

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/group/add_group_pic", params, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {

					MediaInfo mediaInfo = ResponseUtils.getPhotoInfo(PhotoUpActivity.this, rawJsonResponse);

					if (mediaInfo != null) {

						// Inserted before the last entry, which keeps the placeholder at the end.
						mediaList.add(mediaList.size() - 1, mediaInfo);

						// mediaList includes the placeholder, hence 21. Example: 16 photos plus
						// the placeholder gives 21 - 17 = 4 slots left, and 20 photos give 0.
						if ((21 - mediaList.size()) < 9) {
							photoLimit = 21 - mediaList.size();
						}

						// Parsed uploads are counted here. A response that fails to parse is
						// counted below.
						upSize = upSize + 1;
						bigUrls.add(mediaInfo.getBigFileUrl());

					} else {
						upSize = upSize + 1;
					}

					checkUploadDone(size);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject response) {
					upSize = upSize + 1;
					checkUploadDone(size);
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		} catch (Exception e) {
			// A thrown exception still counts toward the batch, so the progress dialog can close.
			e.printStackTrace();
			upSize = upSize + 1;
			checkUploadDone(size);
		}
	}

	/**
	 * Runs after each request and acts only when all size requests of the batch have finished. A
	 * limit of 0 means the folder is full, so the trailing placeholder is dropped.
	 */
	private void checkUploadDone(int size) {
		if (upSize == size) {
			hidingSweetProgress();
			upSize = 0;
			count.setText((mediaList.size() - 1) + "/" + "20");
			if (photoLimit == 0) {
				mediaList.remove(mediaList.size() - 1);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			Intent intent = new Intent("refreshPhotos");
			sendBroadcast(intent);
		}
	}

	public void onBack(View v) {
		finish();
	}
}
