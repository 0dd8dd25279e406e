/*
 * Collects and saves a maintenance record: station name, mileage, time, a map-picked address, a
 * list of care-item types and up to nine photos. When started with a FixDetailBean under
 * "modify_fix_record", the fields are prefilled and saving posts to the modify endpoint with the
 * record id; otherwise it posts to the create endpoint. On save, input is validated and every
 * picture whose path doesn't start with "http" is uploaded. The returned server names gather in
 * postUrls, and once they cover all pictures the record is posted. The address arrives through a
 * "SelectAddress" broadcast, and a successful save broadcasts "NewFixRecord" and closes the
 * screen.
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
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.telvetra.app.project.contants.MContants;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.CustomDialog;
import com.telvetra.app.project.widget.DatePickerWindow;
import com.telvetra.app.project.widget.SelectMarkersWindow;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.FixRecordDetailListAdapter;
import com.telvetra.app.qmotor.adapter.NinePhotosAdapter;
import com.telvetra.app.qmotor.adapter.PictureGridViewAdapter;
import com.telvetra.app.qmotor.modle.get.FixDetailBean;
import com.telvetra.app.qmotor.modle.get.FixDetailItemBean;
import com.telvetra.app.qmotor.modle.get.Markers;
import com.telvetra.app.qmotor.modle.get.MediaInfo;
import com.telvetra.app.qmotor.modle.get.PictureBean;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.modle.send.CareItem;
import com.telvetra.app.qmotor.ui.club.BMapActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, the date and care-type pop-ups, both adapters'
 * delete callbacks, grid taps and the care-type loading task.
 */
public class AddFixRecordActivity extends BaseFragmentActivity implements View.OnClickListener,
		DatePickerWindow.OnClickConfirmListener, FixRecordDetailListAdapter.FixRecordListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CareItemsTask.LoadSuccessListener,
		SelectMarkersWindow.OnClickSelectListener, PictureGridViewAdapter.DeletePicListener,
		NinePhotosAdapter.DeletePicListener {
	
	private EditText recordName;
	private EditText recordDistance;
	private TextView startTime;
	private Button save;
	private RelativeLayout startTimeBtn;
	private TextView addrTextView;
	private RelativeLayout selectAddr;
	private ImageButton addAdress;
	/**
	 * Recreated on every tap of the time row; the date it confirms lands in startTime through
	 * onClickOkDate.
	 */
	private DatePickerWindow dateWindow = null;

	private ListView list;
	private FixRecordDetailListAdapter mAdapter = null;
	private GridView picGridView;
	private List<MediaInfo> mediaList = new ArrayList<MediaInfo>();
	
	private CustomDialog mDialog = null;

	/**
	 * Created in onData; onClick calls it again while the care types are still empty.
	 */
	private CareItemsTask getTsk = null;
	
	/**
	 * Care types offered in the selection pop-up, replaced by onGetSuccess and empty until the
	 * task reports back.
	 */
	private List<Markers> careItemsList = new ArrayList<Markers>();
	
	/**
	 * Care items attached to the record, shown by mAdapter and sent as "items"; filled from the
	 * edited record and from each pop-up selection.
	 */
	private List<CareItem> sendList = new ArrayList<CareItem>();
	private AddressReceiver receiver;
	private SelectMarkersWindow selectWindow = null;
	/**
	 * Chosen site; checkInput rejects it while its latitude and longitude are both 0.
	 */
	private BMapAddress siteLoc = new BMapAddress();
	
	private ImagePicker imagePicker;
	/**
	 * Starts at 9, drops by one per picture added to the grid and rises on delete, so 9 minus
	 * picLimit is the picture count that upLoadPicture compares postUrls against.
	 */
	private int picLimit = 9;//图片选择器剩余可选数量
	/**
	 * Holds server names, not URLs, and onDeletePic removes the same index here as in postImages.
	 */
	private ArrayList<String> postUrls = new ArrayList<String>();//最后上传的图片地址列表
	private List<ImageItem> postImages = new ArrayList<ImageItem>();//最后实际上传的图片地址列表，包括网络图片和本地图片
	private NinePhotosAdapter mPicAdapter = null;
	
	/**
	 * Non-null only when editing; it makes onData prefill the form, savingSchedule use the modify
	 * endpoint and createOk add id and time to the broadcast.
	 */
	private FixDetailBean fixDetailBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_add_fix_record);
		// The picker is a shared singleton, so its limit is set again from picLimit before each
		// launch in onItemClick.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);  //显示拍照按钮
		imagePicker.setCrop(false);        //是否裁剪（单选才有效）
		imagePicker.setSaveRectangle(true); //是否按矩形区域保存
		imagePicker.setSelectLimit(picLimit);    //选中数量限制
		imagePicker.setMultiMode(true);
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onDestroy, so address picks reach this screen only
		// while it exists.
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
		fixDetailBean = (FixDetailBean) getIntent().getSerializableExtra("modify_fix_record");
		recordName = (EditText) findViewById(R.id.ride_record_input);
		recordDistance = (EditText) findViewById(R.id.ride_record_ditance_input);
		startTime = (TextView) findViewById(R.id.start_time_tv);
		save = (Button) findViewById(R.id.save_ride_record);
		addAdress = (ImageButton) findViewById(R.id.ride_record_add_address);
		addrTextView = (TextView) findViewById(R.id.ride_record_addr_select);
		selectAddr = (RelativeLayout) findViewById(R.id.select_addr_btn);
		startTimeBtn = (RelativeLayout) findViewById(R.id.ride_record_start_time_btn);
		picGridView = (GridView) findViewById(R.id.picture_gridview);
		picGridView.setOnItemClickListener(this);
		list = (ListView) findViewById(R.id.ride_record_list);

		save.setOnClickListener(this);
		addAdress.setOnClickListener(this);
		startTimeBtn.setOnClickListener(this);
		selectAddr.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		if(fixDetailBean != null){
			recordName.setText(fixDetailBean.getSite_name());
			startTime.setText(fixDetailBean.getTime());
			recordDistance.setText(fixDetailBean.getMileage());
			addrTextView.setText(fixDetailBean.getAddress());
			siteLoc.setLat(fixDetailBean.getLatitude());
			siteLoc.setLng(fixDetailBean.getLongitude());
			siteLoc.setBMapAdress(fixDetailBean.getAddress());
			// Existing items become CareItems so edited and newly picked items share sendList; the
			// adapter is created either here or on the first pop-up selection.
			List<FixDetailItemBean> itemList = fixDetailBean.getItems();
			if(itemList != null){
				for(int i =0; i<itemList.size(); i++){
					CareItem item = new CareItem();
					item.setCareItemId(itemList.get(i).getCare_project_id());
					item.setCareItemName(itemList.get(i).getName());
					sendList.add(item);
				}
				if (mAdapter == null) {
					mAdapter = new FixRecordDetailListAdapter(AddFixRecordActivity.this, sendList, this);
					list.setAdapter(mAdapter);
				}
			}
			// Each picture's name goes to postUrls and its URL to the path, so when that URL
			// starts with "http" the picture is not uploaded again on save.
			List<PictureBean> pictrues = fixDetailBean.getPics();
			if(pictrues != null){
				for(int j=0; j<pictrues.size(); j++){
					ImageItem item = new ImageItem();
					item.name = pictrues.get(j).getName();
					item.path = pictrues.get(j).getUrl();
					postImages.add(item);
					postUrls.add(item.name);
				}
				// Example: three existing pictures leave picLimit at 6, so the grid shows them
				// plus the "+" cell.
				picLimit = picLimit-pictrues.size(); //减去已有图片数量
			}

		}
		// The "Add_Button" entry is a placeholder that the grid shows as the "+" cell. It stays
		// last while picLimit is above 0, so nine existing pictures get none.
		if (picLimit != 0) {
			ImageItem imageItem = new ImageItem();
			imageItem.path = "Add_Button";
			postImages.add(imageItem);
		}
		mPicAdapter = new NinePhotosAdapter(AddFixRecordActivity.this, postImages, this);
		picGridView.setAdapter(mPicAdapter);
		// Care types load in the background; onGetSuccess stores them for the care-type button.
		getTsk = new CareItemsTask(this, this);
		getTsk.loadingData();
	}
	
	@Override
	public void onGetSuccess(List<Markers> careList) {
		careItemsList = careList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_ride_record:
			// Disabled to block a second submit while uploads or the save are running. It is
			// re-enabled when validation, an upload or the save fails.
			save.setEnabled(false);
			if (checkInput()) {
				// Each image in postImages except a trailing "Add_Button" entry (gone from a full
				// grid) should have a server name in postUrls. A size of 1 means only the add
				// button is left, so nothing needs uploading.
				int tile = postImages.get(postImages.size() - 1).path.equals("Add_Button") ? 1 : 0;
				// Example: two kept pictures plus one local one give postImages size 4 with the
				// "+", tile 1 and postUrls size 2; since 2 is not 3, the local picture gets
				// uploaded.
				if(postImages.size() == 1 || postUrls.size() == (postImages.size() - tile)){//已选择的图片已都为http地址
					savingSchedule();
				}else{//有本地选择的图片没添加为http地址
					showSweetProgress("正在载入数据...", false);
					// Only paths that don't start with "http" are uploaded. Each successful upload
					// appends to postUrls, and the last one triggers savingSchedule from the
					// upload callback. Names from an earlier, failed try are dropped, as every
					// local picture is sent again.
					int local = 0;
					for(ImageItem imageItem: postImages){
						if(!imageItem.path.equals("Add_Button") && !imageItem.path.substring(0, 4).equals("http")) {
							local++;
							upLoadPicture(imageItem.path);
						}
					}
					// Example: with that list local is 1, so entries from index 4-1-1=2 onward are
					// cleared, keeping the two names of the kept pictures.
					postUrls.subList(postImages.size() - tile - local, postUrls.size()).clear();
				}
			}else{
				save.setEnabled(true);
			}
			break;
		case R.id.select_addr_btn:
			startActivity(BMapActivity.class);
			break;
		case R.id.ride_record_start_time_btn:
			dateWindow = new DatePickerWindow(AddFixRecordActivity.this, "本次维修时间时间", this);
			dateWindow.showAsDropDown(v);
			break;
		case R.id.ride_record_add_address:
			// Without loaded types, the task is started again and the user is asked to retry
			// instead of seeing an empty pop-up.
			if(careItemsList.size()>0){
				selectWindow = new SelectMarkersWindow(AddFixRecordActivity.this, "请选择维修类型", careItemsList, this);
				selectWindow.showAsDropDown(v);
			}else{
				getTsk.loadingData();
				ShowToast.showShort(AddFixRecordActivity.this, "暂未获取到分类数据，请稍后");
			}
			break;
		default:
			break;
		}
	}
	
	//保存验证
	private boolean checkInput(){
		// Checks run in field order and stop at the first failure, so only one error shows at a
		// time.
		if(TextUtils.isEmpty(recordName.getText().toString().trim())){
			recordName.setError("维修站名称不能为空");
			return false;
		}
		if(TextUtils.isEmpty(recordDistance.getText().toString().trim())){
			recordDistance.setError("里程数不能为空");
			return false;
		}
		if(TextUtils.isEmpty(startTime.getText().toString().trim())){
			startTime.setError("时间不能为空");
			return false;
		}
		// Both coordinates at exactly 0 counts as no address chosen.
		if(siteLoc.getLat() == 0.00 && siteLoc.getLng() == 0.00){
			showToast("请选择地址");
			return false;
		}
		return true;
	}

	@Override
	public void onSelectMarker() {
		CareItem item = new CareItem();
		// The chosen row is read from the shared MContants.NumberPickerValue index, not passed in;
		// nothing stops the same type being added twice.
		item.setCareItemId(careItemsList.get(MContants.NumberPickerValue).getMarkerId());
		item.setCareItemName(careItemsList.get(MContants.NumberPickerValue).getName());
		sendList.add(item);
		if (mAdapter == null) {
			mAdapter = new FixRecordDetailListAdapter(this, sendList, this);
			list.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 保存维修保养记录
	 */
	private void savingSchedule() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// Create and modify use different paths, and only modify sends the record id.
			String action = "app/moto_history/create_care_record/";
			HashMap<String, Object> mMap = new HashMap<String, Object>();
			if(fixDetailBean != null){
				action = "app/moto_history/modify_care_record";
				mMap.put("id", fixDetailBean.getId());
			}
			mMap.put("token", mSpUtil.getToken());
			mMap.put("site_name", recordName.getText().toString()
					.trim());
			mMap.put("latitude", siteLoc.getLat());
			mMap.put("longitude", siteLoc.getLng());
			mMap.put("address", siteLoc.getBMapAdress());
			mMap.put("datetime", startTime.getText().toString().trim());
			mMap.put("content", "");

			mMap.put("mileage", recordDistance.getText().toString().trim());

			// pics carries the server names from postUrls rather than local paths, which is why
			// uploads have to finish before this call.
			mMap.put("pics", postUrls);
			mMap.put("items", sendList);
			// All fields are packed by ParamsUtils into one string, sent as the single "data" form
			// field.
			String postValue = ParamsUtils.buildParams("", mMap);
			RequestParams mParams = new RequestParams();
			mParams.put("data", postValue);
			AsyncHttpUtils.getInstance(AddFixRecordActivity.this);
			AsyncHttpUtils.post(action, mParams, new BaseJsonHttpResponseHandler<JSONObject>(){

				@Override
				protected JSONObject parseResponse(String paramString, boolean paramBoolean) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int paramInt, Header[] paramArrayOfHeader, Throwable paramThrowable,
									  String paramString, JSONObject paramT) {
					ShowToast.showShort(AddFixRecordActivity.this, R.string.net_break);
					save.setEnabled(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
									  JSONObject response) {
					// A true result from ResponseUtils.isOperationErr is treated as success here;
					// otherwise the button is re-enabled for another try.
					if (ResponseUtils.isOperationErr(
							AddFixRecordActivity.this, rawJsonResponse)) {
						createOk();
					} else {
						save.setEnabled(true);
					}
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
			save.setEnabled(true);
		}
	}
	
	/**
	 * 添加成功及回弹
	 */
	protected void createOk() {
		ShowToast.showShort(this, "已保存");
		// In edit mode the broadcast carries the record id and the new time; a new record sends
		// the bare action.
		Intent intent = new Intent();
		if(fixDetailBean != null){
			intent.putExtra("id", fixDetailBean.getId());
			intent.putExtra("time", startTime.getText().toString().trim());
		}
		intent.setAction("NewFixRecord");
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Closes the screen without saving anything.
	 */
	public void finish(View view) {
		finish();
	}
	
	private class AddressReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The selection replaces siteLoc as a whole, so the coordinates checkInput tests
				// and the address savingSchedule sends both come from the broadcast.
				if(intent.getAction().equals("SelectAddress")){
		    	BMapAddress selectAdress = (BMapAddress) intent.getSerializableExtra("BMapAddress");
		    	siteLoc = selectAdress;
		    	if(selectAdress != null)setAddress(selectAdress);
				}
			}

			private void setAddress(BMapAddress selectAdress) {
				addrTextView.setText(selectAdress.getBMapAdress());
			}
		}

		
		
	@Override
	public void onClickOkDate(String strDate) {
		// The picked date string is kept as shown and sent unchanged as "datetime".
		startTime.setText(strDate);
	}
	//删除图片
	@Override
	public void onDeletePic(int position) {
		// position indexes postImages; postUrls loses the same index only if it holds that many
		// entries.
		postImages.remove(position);
		if(position <= postUrls.size()-1)postUrls.remove(position);
		picLimit++;
		// Example: nine pictures leave picLimit 0 and no "+"; deleting one makes picLimit 1, so
		// the "+" cell is appended again.
		if(picLimit == 1){//由无方格模式，返回方格模式
			ImageItem imageItem = new ImageItem();
			imageItem.path = "Add_Button";
			postImages.add(imageItem);
		}
		if(mPicAdapter != null){//刷新图片
			mPicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDelete(int position) {
		// position comes from FixRecordDetailListAdapter and indexes sendList directly.
		sendList.remove(position);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1004){
			// 264 matches the request code used in onItemClick.
			if(data != null && requestCode == 264){
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				if(images!=null && images.size()>0){
					// With picLimit at 9 the grid holds only the "+" cell, so clearing it and
					// rebuilding the adapter leaves the picture followed by a fresh "+".
					if(images.size() == 1 && picLimit == 9){//处理在无图模式下，只选择一张图片的情况
						postImages.clear();
						picLimit--;
						postImages.addAll(images);
						ImageItem imageItem = new ImageItem();
						imageItem.path = "Add_Button";
						postImages.add(imageItem);
						if(mPicAdapter != null) mPicAdapter = null;
						mPicAdapter = new NinePhotosAdapter(AddFixRecordActivity.this, postImages, this);
						picGridView.setAdapter(mPicAdapter);
					}else{
						// Example: three pictures plus "+" with picLimit 6; picking six inserts
						// them before the "+", picLimit reaches 0 and the "+" is removed, leaving
						// nine pictures.
						for(ImageItem item : images){
							picLimit--;
							postImages.add(postImages.size() - 1, item);//加在“＋”号之前
						}
						if(picLimit == 0)postImages.remove(postImages.size() - 1);//选满时删除“＋”号
						if(mPicAdapter != null){
							mPicAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
	//点击事件
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
							int paramInt, long paramLong) {
		if(postImages.get(paramInt).path.equals("Add_Button")){//加号新增图片按钮
			// Caps the next selection at the current number of free slots.
			imagePicker.setSelectLimit(picLimit);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		if (mediaList.get(paramInt).getFileUrl().equals("Add_Button"))
			return true;
		final int deleteId = paramInt;
		mDialog = new CustomDialog(this);
		mDialog.showDeleteDialog("确认删除该图片吗？", new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				mDialog.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				mDialog.dismiss();
				mediaList.remove(deleteId);
				if (!mediaList.get(mediaList.size() - 1).getFileUrl()
						.equals("Add_Button")) {
					MediaInfo media = new MediaInfo();
					media.setFileUrl("Add_Button");
					mediaList.add(media);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		return false;
	}


	/**
	 * Uploads one scaled copy of the picture and appends the returned name to postUrls; onClick
	 * starts one call per local picture, and whichever success brings the count up to the total
	 * triggers the record save.
	 */
	private void upLoadPicture(String filePath) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			File file = PictureUtil.scalImageFile(filePath);
			// The file is attached only when the scaled copy exists and isn't empty; otherwise the
			// request carries just the token.
			if (file.exists() && file.length() > 0)
				params.put("uploadfile", file);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/moto_history/upload_pic/", params, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
					hideLoading();
					JSONObject resultJosn = null;
					try {
						resultJosn = new JSONObject(rawJsonResponse.toString());

						int errcode = resultJosn.getInt("errcode");
						String errdesc = resultJosn.getString("errdesc");
						if (errcode == 0) {
							JSONObject mJosn = resultJosn.getJSONObject("data");
							postUrls.add(mJosn.getString("pic"));
							// 9 minus picLimit is the number of pictures in the grid, so the sum
							// reaches 9 once every picture has a name. Example: picLimit 4 with
							// two kept names needs three uploads, giving 4+5=9.
							if(picLimit +postUrls.size() == 9){//本地图片全部上传成功后立即保存
								// Run on the UI thread because savingSchedule reads the input
								// views and toggles the save button.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										hidingSweetProgress();
										savingSchedule();
									}
								});

							}
						} else {
							// A rejected upload shows the server's errdesc and ends this save
							// attempt.
							ShowToast.showShort(mContext, errdesc);
							hidingSweetProgress();
							save.setEnabled(true);
						}
					} catch (Exception e) {
					}
				}

				@Override
				protected JSONObject parseResponse(String paramString, boolean paramBoolean) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int paramInt, Header[] paramArrayOfHeader, Throwable paramThrowable,
									  String paramString, JSONObject paramT) {
					// A failed request ends the attempt; the next save uploads every local picture
					// again.
					hidingSweetProgress();
					save.setEnabled(true);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
