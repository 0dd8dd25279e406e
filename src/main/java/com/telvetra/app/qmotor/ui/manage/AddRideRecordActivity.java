/*
 * Builds the screen for creating or editing a ride record, which has a name, a start date, a list
 * of stops with mileage and time, and up to nine pictures. onCreate sets up the shared ImagePicker
 * and registers a receiver for "SelectAddress" broadcasts. onInit looks up the views, and onData
 * fills them from "modify_data" when editing or from "AddressBean" for a new record, so onData
 * must run after onInit. Stops picked in BMapActivity return through the receiver, and clickPosMap
 * says whether to append or replace one; date picks use the same map. On save, new pictures are
 * uploaded first and their returned names collected, and the last successful upload calls
 * savingSchedule, which posts the record and then broadcasts "NewRideRecord".
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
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
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.project.widget.DatePickerWindow;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.NinePhotosAdapter;
import com.telvetra.app.qmotor.adapter.RideRecordBMapAddressAdapter;
import com.telvetra.app.qmotor.modle.get.PictureBean;
import com.telvetra.app.qmotor.modle.get.RideDetailBean;
import com.telvetra.app.qmotor.modle.get.RouteStopBean;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;
import com.telvetra.app.qmotor.ui.club.BMapActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddRideRecordActivity extends BaseFragmentActivity implements
		View.OnClickListener, DatePickerWindow.OnClickConfirmListener,
		RideRecordBMapAddressAdapter.AddressListener,
		AdapterView.OnItemClickListener, NinePhotosAdapter.DeletePicListener, TextWatcher {
	private EditText recordName;
	private TextView startTime;
	private DatePickerWindow dateWindow = null;
	private TextView title;
	private Button saveButton;
	private TextView totalCount;
	private RelativeLayout startTimeBtn;
	private RelativeLayout addAdress;
	private ListView list;
	private GridView picGridView;
	
	/**
	 * Starting stop passed in as "AddressBean"; used only when no "modify_data" was given.
	 */
	private ServiceAddress addressBean;
	/**
	 * Stops shown by mAdapter and sent as "stops"; the last one's mileage is checked before
	 * another can be added or the record saved.
	 */
	private List<ServiceAddress> addressList = new ArrayList<ServiceAddress>();
	private RideRecordBMapAddressAdapter mAdapter = null;
	private AddressReceiver receiver = null;
	/**
	 * Keys: "clickPosition" is "0" to append a picked stop or "1" to replace the one at
	 * "itemPosition"; "pos_select_time" is "0" for the ride start time or "1" for the stop at
	 * "item_pos_select_time".
	 */
	private HashMap<String, String> clickPosMap = new HashMap<String, String>();
	/**
	 * Row view whose date is being picked; set in onSetTime and written in onClickOkDate.
	 */
	private TextView itemTimeTextView;
	/**
	 * Non-null means editing: it sets the title, the modify URL and the "id" sent and broadcast.
	 */
	private RideDetailBean rideDetailBean;
	private ImagePicker imagePicker;
	/**
	 * Free picture slots out of 9; the "Add_Button" tile is in postImages exactly while this is
	 * above 0.
	 */
	private int picLimit = 9;
	/**
	 * Server names of pictures already uploaded, matching the front of postImages in order; sent
	 * as "pics".
	 */
	private ArrayList<String> postUrls = new ArrayList<String>();
	/**
	 * Grid items: uploaded pictures first (name "not_new_selected"), then newly picked ones, then
	 * the "Add_Button" tile last while slots remain.
	 */
	private List<ImageItem> postImages = new ArrayList<ImageItem>();
	private NinePhotosAdapter mPicAdapter = null;
	/**
	 * Sum of stop mileages; rebuilt by setTotalRidecount and reduced by onDelete.
	 */
	private float totalDistance = 0;
	/**
	 * Uploads started in the current save; the save request waits until hasUpCount reaches it.
	 */
	private int beUpCount = 0;
	private int hasUpCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_add_ride_record);

		// The picker is a shared instance, so these settings also govern ImageGridActivity;
		// onItemClick later lowers the limit to the free slots.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true); // 显示拍照按钮
		imagePicker.setCrop(false); // 不裁剪
		imagePicker.setSaveRectangle(true); // 是否按矩形区域保存
		imagePicker.setSelectLimit(picLimit); // 选中数量限制
		imagePicker.setMultiMode(true); // true为多选模式

		// Stops picked on the map arrive as "SelectAddress" broadcasts; the receiver is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new AddressReceiver();
		intentFilter.addAction("SelectAddress");
		registerNotExportedReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		rideDetailBean = (RideDetailBean) getIntent().getSerializableExtra(
				"modify_data");
		addressBean = (ServiceAddress) getIntent().getSerializableExtra(
				"AddressBean");
		title = (TextView) findViewById(R.id.title);
		recordName = (EditText) findViewById(R.id.ride_record_input);
		totalCount = (TextView) findViewById(R.id.total_ride_count);
		startTime = (TextView) findViewById(R.id.start_time_tv);
		startTime.setText(TimeMangerUtil.getNowDate());

		saveButton = (Button) findViewById(R.id.save_ride_record);

		addAdress = (RelativeLayout) findViewById(R.id.ride_record_add_address);
		startTimeBtn = (RelativeLayout) findViewById(R.id.ride_record_start_time_btn);
		picGridView = (GridView) findViewById(R.id.picture_gridview);
		picGridView.setOnItemClickListener(this);
		list = (ListView) findViewById(R.id.ride_record_list);

		saveButton.setOnClickListener(this);
		addAdress.setOnClickListener(this);
		startTimeBtn.setOnClickListener(this);
		recordName.addTextChangedListener(this);
	}

	@Override
	protected void onData() {
		if (rideDetailBean != null) {
			title.setText("修改骑行记录");
			recordName.setText(rideDetailBean.getName());
			// Keeps the first 11 characters of the stored start time; a shorter string throws
			// StringIndexOutOfBoundsException.
			startTime.setText(rideDetailBean.getStart_time().substring(0, 11));
			totalCount.setText(rideDetailBean.getMileage());
			List<RouteStopBean> stopList = rideDetailBean.getStops();
			if (stopList != null) {
				// Each stop is copied into a ServiceAddress, the same type that map picks produce
				// and that is sent as "stops".
				for (int i = 0; i < stopList.size(); i++) {
					ServiceAddress serviceAddress = new ServiceAddress();
					serviceAddress.setAddress(stopList.get(i).getAddress());
					serviceAddress.setCreate_time(stopList.get(i)
							.getCreate_time());
					serviceAddress.setLatitude(stopList.get(i).getLatitude());
					serviceAddress.setLongitude(stopList.get(i).getLongitude());
					serviceAddress.setMileage(stopList.get(i).getMileage());
					serviceAddress
							.setHigh_speed(stopList.get(i).getHigh_speed());
					serviceAddress
							.setHigh_angle(stopList.get(i).getHigh_angle());
					serviceAddress
							.setTime_span(stopList.get(i).getTime_span());
					serviceAddress.setHigh_altitude(stopList.get(i)
							.getHigh_altitude());
					serviceAddress.setTrip_speed_detail(stopList.get(i)
							.getTrip_speed_detail());
					serviceAddress.setTrip_lat_lng_detail(stopList.get(i)
							.getTrip_lat_lng_detail());
					serviceAddress.setAverage_speed(stopList.get(i).getAverage_speed());
					addressList.add(serviceAddress);
				}
				mAdapter = new RideRecordBMapAddressAdapter(this, addressList,
						this);
				list.setAdapter(mAdapter);
			}
			List<PictureBean> picList = rideDetailBean.getPic();
			if (picList != null) {
				// Stored pictures are marked "not_new_selected" so saving won't upload them again;
				// the URL drives the grid and the name goes to postUrls. Three stored pictures
				// leave picLimit at 6.
				for (int i = 0; i < picList.size(); i++) {
					ImageItem picImage = new ImageItem();
					picImage.name = "not_new_selected";
					picImage.path = picList.get(i).getUrl();
					postImages.add(picImage);
					postUrls.add(picList.get(i).getName());
					picLimit--;
				}
			}
		} else if (addressBean != null) {
			totalCount.setText(addressBean.getMileage());
			startTime.setText(addressBean.getCreate_time());
			addressList.add(addressBean);
			if (mAdapter == null) {
				mAdapter = new RideRecordBMapAddressAdapter(this, addressList,
						this);
				list.setAdapter(mAdapter);
			}
		}

		// The tile goes last only while slots remain; nine stored pictures leave picLimit 0 and no
		// tile.
		if(picLimit != 0){
			ImageItem picImage1 = new ImageItem();
			picImage1.name = "not_new_selected";
			picImage1.path = "Add_Button";
			postImages.add(picImage1);
		}
		mPicAdapter = new NinePhotosAdapter(this, postImages, this);
		picGridView.setAdapter(mPicAdapter);
		// Recomputes the total from the stops, replacing the mileage shown from the bean or the
		// passed stop.
		setTotalRidecount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_ride_record:
			if (checkInput()) {
				saveButton.setEnabled(false);
				// True when new pictures sit beyond the uploaded ones. For example, 2 uploaded, 1
				// new and the tile give 4 images and 2 names, and 2 != 3, so uploads start; a full
				// grid (picLimit 0) has no tile.
				if (postImages.size() != 1
						&& postUrls.size() != postImages.size() - (picLimit > 0 ? 1 : 0)) {
					showSweetProgress("正在载入数据...", false);
					// Every new picture is sent again, so the counts and the names of an earlier,
					// failed try start over.
					beUpCount = 0;
					hasUpCount = 0;
					for (ImageItem imageItem : postImages) {
						if (!imageItem.name.equals("not_new_selected")) {
							beUpCount++;
							upLoadPicture(imageItem.path);
						}
					}
					// Drops names left past the uploaded pictures. For example, 2 uploaded, 2 new
					// and the tile give 5 - 1 - 2 = 2, so names from index 2 on are cleared.
					postUrls.subList(postImages.size() - (picLimit > 0 ? 1 : 0) - beUpCount, postUrls.size()).clear();
				} else {
					savingSchedule();
				}
			}
			break;
		case R.id.ride_record_start_time_btn:
			// "0" makes onClickOkDate write the ride start time rather than a stop's time.
			clickPosMap.put("pos_select_time", 0 + "");
			dateWindow = new DatePickerWindow(this, "选择骑行开始时间", this);
			dateWindow.showAsDropDown(v);
			break;
		case R.id.ride_record_add_address:
			// "0" makes showAddressView append the next picked stop.
			clickPosMap.put("clickPosition", 0 + "");
			// The first stop can always be added; a later one needs a mileage on the last stop.
			if (addressList.size() == 0) {
				startActivity(BMapActivity.class);
			} else {
				if (addressList != null && addressList.size() > 0) {
					if ("".equals(addressList.get(addressList.size() - 1)
							.getMileage()))
						showToast("里程数不能为空");
					else
						startActivity(BMapActivity.class);
				}
			}
			break;
		}
	}

	private boolean checkInput() {
		if (TextUtils.isEmpty(recordName.getText().toString().trim())) {
			recordName.setError("记录名称不能为空");
			return false;
		}
		if (TextUtils.isEmpty(startTime.getText().toString().trim())) {
			startTime.setError("时间不能为空");
			return false;
		}
		// Only the last stop is checked here.
		if (addressList.size() > 0) {
			if ("".equals(addressList.get(addressList.size() - 1).getMileage())) {
				showToast("里程数不能为空");
				return false;
			}
			if ("".equals(addressList.get(addressList.size() - 1)
					.getCreate_time())) {
				showToast("请选择时间");
				return false;
			}
		}
		return true;
	}

	private void savingSchedule() {
		String url = null;
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			// Editing sends the record id to the modify endpoint; otherwise a new record is
			// created.
			if (rideDetailBean != null) {
				paramsMap.put("id", rideDetailBean.getId());
				url = "app/trip/modify_trip/";
			} else {
				url = "app/trip/create_trip/";
			}
			paramsMap.put("token", mSpUtil.getToken());
			paramsMap.put("name", recordName.getText().toString().trim());
			paramsMap.put("total_mileage", totalCount.getText().toString()
					.trim());
			paramsMap.put("start_time", startTime.getText().toString().trim());
			// The names list and the stops go into one map that ParamsUtils.buildParams turns into
			// the single "data" string.
			paramsMap.put("pics", postUrls);
			paramsMap.put("stops", addressList);
			String postValue = ParamsUtils.buildParams("",
					paramsMap);
			RequestParams params = new RequestParams();
			params.put("data", postValue);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post(url, params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject response) {
							// Re-enabling the button lets the user try the save again.
							saveButton.setEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							// A true result from ResponseUtils.isOperationErr leads to createOk; a
							// false one only re-enables the button.
							if (ResponseUtils.isOperationErr(
									AddRideRecordActivity.this, rawJsonResponse)) {
								createOk();
							} else {
								saveButton.setEnabled(true);
							}
						}

						@Override
						protected JSONObject parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							// No parsed object is produced, so the handlers above rely on
							// rawJsonResponse alone.
							return null;
						}
					});
		} else {
			// Without a network nothing is sent, and the button is re-enabled straight away.
			ShowToast.showShort(this, R.string.net_break);
			saveButton.setEnabled(true);
		}
	}

	/**
	 * Tells listeners of "NewRideRecord" that a record was saved, passing its id when editing,
	 * then closes the screen.
	 */
	protected void createOk() {
		ShowToast.showShort(this, "已保存");
		Intent intent = new Intent();
		intent.setAction("NewRideRecord");
		if (rideDetailBean != null) {
			intent.putExtra("id", rideDetailBean.getId());
		}
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Closes the screen without saving.
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	public void onClickOkDate(String strDate) {
		// The target comes from the last picker opened: the start time, or the stop row recorded
		// by onSetTime, whose model is updated too.
		if ("0".equals(clickPosMap.get("pos_select_time"))) {
			startTime.setText(strDate);
		} else {
			itemTimeTextView.setText(strDate);
			int itemPos = Integer.valueOf(clickPosMap.get("item_pos_select_time"));
			addressList.get(itemPos).setCreate_time(strDate);
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
	}

	protected void showAddressView(BMapAddress selectAdress) {
		ServiceAddress adress = new ServiceAddress();
		adress.setAddress(selectAdress.getBMapAdress());
		adress.setLatitude(selectAdress.getLat());
		adress.setLongitude(selectAdress.getLng());
		// A new stop starts with the current date as its time and no mileage.
		adress.setCreate_time(TimeMangerUtil.getNowDate());
		// In replace mode only the address and coordinates change, so the stop keeps its mileage
		// and time.
		if ("0".equals(clickPosMap.get("clickPosition")))
			addressList.add(adress);
		else {
			int itemPoistion = Integer.valueOf(clickPosMap.get("itemPosition"));
			addressList.get(itemPoistion).setAddress(
					selectAdress.getBMapAdress());
			addressList.get(itemPoistion).setLatitude(selectAdress.getLat());
			addressList.get(itemPoistion).setLongitude(selectAdress.getLng());
		}
		// The adapter is created with the first stop, because onData makes one only when stops
		// were passed in.
		if (mAdapter == null) {
			mAdapter = new RideRecordBMapAddressAdapter(this, addressList, this);
			list.setAdapter(mAdapter);
		} else
			mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDeletePic(int position) {
		postImages.remove(position);
		// Only the first postUrls.size() images have names. With 2 uploaded, deleting position 3
		// (a new picture) leaves postUrls unchanged.
		if (position <= postUrls.size() - 1) {
			postUrls.remove(position);
		}
		picLimit++;
		// A count of 1 means the grid was full and had no tile, so the tile comes back.
		if (picLimit == 1) {
			ImageItem picImage1 = new ImageItem();
			picImage1.name = "not_new_selected";
			picImage1.path = "Add_Button";
			postImages.add(picImage1);
		}
		if (mPicAdapter != null)
			mPicAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDelete(int position) {
		if (!TextUtils.isEmpty(addressList.get(position).getMileage())) {
			// Removes this stop's mileage from the running total; one not yet a number counted
			// as nothing there.
			try {
				totalDistance -= Double.valueOf(addressList.get(position).getMileage());
			} catch (NumberFormatException e) {
			}
		}
		// This total is not passed through AppUtils.formatNumber, unlike the one from
		// setTotalRidecount.
		totalCount.setText(totalDistance+ "");
		addressList.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onChange(int position) {
		// Replace mode: the next picked place overwrites the stop at this position.
		clickPosMap.put("clickPosition", "1");
		clickPosMap.put("itemPosition", position + "");
		Intent intent = new Intent(this, BMapActivity.class);
		startActivity(intent);
	}

	@Override
	public void onSetTime(TextView timeTextView, int pos) {
		// Stores the row view and position so onClickOkDate writes the picked date to this stop.
		clickPosMap.put("pos_select_time", "1");
		clickPosMap.put("item_pos_select_time", pos + "");
		itemTimeTextView = timeTextView;
		dateWindow = new DatePickerWindow(this, "选择完成时间", this);
		dateWindow.showAsDropDown(timeTextView);
	}

	@Override
	public void onSetDistance(final EditText editDistance, final int postion) {
		// Each edit is written into the stop at postion, and the total is recomputed, so the list
		// and the total follow typing.
		editDistance.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				addressList.get(postion).setMileage(
						editDistance.getText().toString().trim());
				setTotalRidecount();
			}
		});

	}
	/**
	 * Sums the non-empty stop mileages, then rounds with AppUtils.formatNumber. A mileage that is
	 * not yet a number, such as ".", counts as nothing.
	 */
	private void setTotalRidecount() {
		// Rebuilt from zero each time, so edited or deleted stops leave nothing behind.
		totalDistance = 0;
		for (int i = 0; i < addressList.size(); i++) {
			if (!TextUtils.isEmpty(addressList.get(i).getMileage())) {
				try {
					totalDistance += Float.parseFloat(addressList.get(i)
							.getMileage());
				} catch (NumberFormatException e) {
				}
			}
		}
		totalDistance = AppUtils.formatNumber(totalDistance);
		totalCount.setText(totalDistance + "");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 264 is the one onItemClick uses to open ImageGridActivity; result code 1004
		// and "extra_result_items" are what this code expects back.
		if (resultCode == 1004 && data != null
				&& requestCode == 264) {
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
					.getSerializableExtra("extra_result_items");
			if (images != null && images.size() > 0) {
				// Each picked image goes just before the tile. With picLimit 9 and 3 picks,
				// picLimit becomes 6 with the images at 0 to 2 and the tile at 3; reaching 0
				// removes the tile.
				if (images.size() != 1 || picLimit != 9) {
					for (ImageItem imageItem : images) {
						picLimit--;
						postImages.add(postImages.size() - 1, imageItem);
					}
					if (picLimit == 0)
						postImages.remove(postImages.size() - 1);
					if (mPicAdapter != null)
						mPicAdapter.notifyDataSetChanged();
				} else {
					// A single pick into an empty grid rebuilds the list as that image plus the
					// tile, with a new adapter, leaving picLimit 8.
					postImages.clear();
					picLimit--;
					postImages.addAll(images);
					ImageItem picImage1 = new ImageItem();
					picImage1.name = "not_new_selected";
					picImage1.path = "Add_Button";
					postImages.add(picImage1);
					if (mPicAdapter != null)
						mPicAdapter = null;
					mPicAdapter = new NinePhotosAdapter(this, postImages, this);
					picGridView.setAdapter(mPicAdapter);
				}
			}

		}
	}

	/**
	 * Takes the "BMapAddress" extra from a "SelectAddress" broadcast and hands it to
	 * showAddressView; a missing extra is ignored.
	 */
	private class AddressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("SelectAddress")) {
				BMapAddress selectAdress = (BMapAddress) intent
						.getSerializableExtra("BMapAddress");
				if (selectAdress != null) {
					showAddressView(selectAdress);
				}
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Only the tile opens the picker, limited to the free slots, so the total stays at most 9.
		if (postImages.get(pos).path.equals("Add_Button")) {
			imagePicker.setSelectLimit(picLimit);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
		}
	}
	@SuppressWarnings("deprecation")
	private void upLoadPicture(String path) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			// The scaled file is attached only when it exists and is non-empty; otherwise the
			// request carries just the token.
			File originFile = PictureUtil.scalImageFile(path);
			if (originFile.exists() && originFile.length() > 0) {
				params.put("uploadfile", originFile);
			}
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/trip/upload_trip_pic", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String rawJsonResponse, JSONObject arg3) {
							// Incremented on every success, including errcode responses. The save
							// starts when the response that completes the count has errcode 0; an
							// errcode, like a failure, stops the wait and lets the user save again.
							hasUpCount++;
							try {
								JSONObject resultJosn = new JSONObject(
										rawJsonResponse.toString());
								int errcode = resultJosn.getInt("errcode");
								String errdesc = resultJosn
										.getString("errdesc");
								if (errcode == 0) {
									JSONObject mJosn = resultJosn
											.getJSONObject("data");
									// Names are appended in reply order, after those of pictures
									// uploaded earlier.
									postUrls.add(mJosn.getString("pic"));
									if (hasUpCount == beUpCount) {
										// The save request is made on the UI thread, together with
										// hiding the progress dialog.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												hidingSweetProgress();
												savingSchedule();
											}
										});

									}
								} else {
									ShowToast.showShort(mContext, errdesc);
									hidingSweetProgress();
									saveButton.setEnabled(true);
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {

							// A failed upload hides the progress dialog and re-enables the button,
							// leaving the save to be retried.
							hidingSweetProgress();
							saveButton.setEnabled(true);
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String str= s.toString();
		// The warning appears only when the name is exactly 25 characters long.
		if(str.length() == 25){
			recordName.setError("最多可输入25个字");
		}
	}
}
