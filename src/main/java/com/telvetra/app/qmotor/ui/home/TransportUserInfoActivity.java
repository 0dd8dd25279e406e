/*
 * Lets the user edit a transport order's sender, receiver, start time, door-pickup flag and up to
 * nine pictures, then saves the order to the server. onData fills the form from an ORDER_DATA
 * extra, or takes the addresses from preferences when only an ORDER_NUM extra is given. The
 * picture grid is backed by postImages, which ends with an "Add_Button" cell while slots remain.
 * On the search button, checkInput validates and caches the fields, each picture without a server
 * name is uploaded in its own request, and updateOrderData posts the order once postUrls holds a
 * name for every picture. picLimit, postImages and postUrls are shared state that the picker,
 * delete and upload callbacks must keep in step.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.telvetra.app.project.utils.Base64Utils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.DatePickerWindow;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.NinePhotosAdapter;
import com.telvetra.app.qmotor.modle.get.PictureBean;
import com.telvetra.app.qmotor.modle.get.TransportBean;
import com.telvetra.app.qmotor.modle.send.TransportSearchBean;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own click, date-confirm, picture-delete and grid-item listener, so all user events
 * arrive in the methods below.
 */
public class TransportUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
		DatePickerWindow.OnClickConfirmListener, NinePhotosAdapter.DeletePicListener, AdapterView.OnItemClickListener {

	/**
	 * Intent extra key for the order number; when only this is given, the from and to addresses
	 * come from shared preferences.
	 */
	public static final String ORDER_NUM = "order_num";
	/**
	 * Intent extra key for a serialized TransportBean that prefills the whole form; when it is
	 * present, a successful save also broadcasts MODIFY_DATA_SUCCESS.
	 */
	public static final String ORDER_DATA = "order_data";
	public static final String MODIFY_DATA_SUCCESS = "modify_info_success";
	/**
	 * Static reference to the latest instance, assigned in onInit.
	 */
	public static TransportUserInfoActivity instance = null;

	// 用户名
	private EditText senderName, senderTele, senderAddr;
	private EditText receiverName, receiverTele, receiverAddr;
	// 出发时间
	private TextView startTime;
	// 其他要求
	private EditText extra;
	// 订单数据
	private TransportSearchBean sendBean = null;
	// 获取
	private TransportBean getBean = new TransportBean();
	// 是否上门
	private String toDoor = "1";

	private DatePickerWindow dateWindow = null;
	private ImageView checkbox;
	private Button search;
	private RelativeLayout timeBtn;

	// 获取输入信息
	private String starttime, sendername, sendertel, senderaddr, receivername, receivertel, receiveraddr, melo;
	private SharePreferenceUtil spUtil;
	/**
	 * Number of free picture slots out of nine. Each picture shown lowers it and each deletion
	 * raises it, and the save logic compares it with the size of postUrls.
	 */
	private int picLimit = 9;// 最多选择9张图片
	/**
	 * Server-side names of pictures already uploaded, in the same order as the first entries of
	 * postImages, so onDeletePic can remove a name by the picture's index.
	 */
	private ArrayList<String> postUrls = new ArrayList<String>();
	/**
	 * Grid items: the real pictures first, then a sentinel item whose path is "Add_Button"
	 * whenever picLimit is above zero.
	 */
	private List<ImageItem> postImages = new ArrayList<ImageItem>();
	private NinePhotosAdapter mPicAdapter = null;
	private GridView picGridView;
	private ImagePicker imagePicker;

	/**
	 * 订单编号
	 */
	private String orderNum;
	// 出发地、目的地
	private String from_addr = "";
	private String to_addr = "";
	// 点击次数
	private int clickCount = 0;
	// 从详情里返回来的数据
	private TransportBean orderData;
	private String price;

	@Override
	protected void onInit() {
		instance = this;
		spUtil = new SharePreferenceUtil(this, "transport_info");
		timeBtn = (RelativeLayout) findViewById(R.id.transport_start_time_btn);
		senderName = (EditText) findViewById(R.id.trans_sender_name_input);
		senderTele = (EditText) findViewById(R.id.trans_sender_tele_input);
		senderAddr = (EditText) findViewById(R.id.trans_sender_addr_input);
		receiverName = (EditText) findViewById(R.id.trans_receiver_name_input);
		receiverTele = (EditText) findViewById(R.id.trans_receiver_tele_input);
		receiverAddr = (EditText) findViewById(R.id.trans_receiver_addr_input);
		startTime = (TextView) findViewById(R.id.start_time_tv);
		extra = (EditText) findViewById(R.id.trans_extra_input);
		search = (Button) findViewById(R.id.trans_search_btn);
		checkbox = (ImageView) findViewById(R.id.checkbox);
		picGridView = (MyGridView) findViewById(R.id.picture_gridview);

		search.setOnClickListener(this);
		checkbox.setOnClickListener(this);
		timeBtn.setOnClickListener(this);
		picGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onData() {
		orderNum = getIntent().getStringExtra(ORDER_NUM);
		if (null != orderNum) {
			from_addr = spUtil.getFromAddr();
			to_addr = spUtil.getToAddr();
		}

		// A full order object overrides the order number and addresses read above.
		orderData = (TransportBean) getIntent().getSerializableExtra(ORDER_DATA);
		if (null != orderData) {
			orderNum = orderData.getOrder_no();
			from_addr = orderData.getFrom_addr();
			to_addr = orderData.getTo_addr();
			// Only the first 11 characters of the stored transport time are shown.
			startTime.setText(orderData.getTransport_time().substring(0, 11));
			senderName.setText(orderData.getFrom_user_name());
			receiverName.setText(orderData.getTo_user_name());
			senderAddr.setText(orderData.getFrom_user_address());
			receiverAddr.setText(orderData.getTo_user_address());
			senderTele.setText(orderData.getFrom_user_mobile());
			receiverTele.setText(orderData.getTo_user_mobile());
			// A stored "0" starts the switch off. clickCount is set to 1 so that the next toggle
			// in setBackground, at count 2, turns it back on.
			if (orderData.getIs_to_door().equals("0")) {
				toDoor = "0";
				clickCount = 1;
				checkbox.setImageResource(R.drawable.turn_off);
			}
			List<PictureBean> pictures = orderData.getPics();
			if (null != pictures) {
				// Preloaded pictures carry their server name and URL, so they count as already
				// uploaded and each name goes straight into postUrls.
				for (int j = 0; j < pictures.size(); j++) {
					ImageItem item = new ImageItem();
					item.name = pictures.get(j).getName();
					item.path = pictures.get(j).getUrl();
					postImages.add(item);
					postUrls.add(item.name);
				}
				// For example, three stored pictures leave picLimit at 6.
				picLimit -= pictures.size();
			}
		}
		// The add cell is appended only while a slot is free; with nine stored pictures, none is
		// shown.
		if (picLimit != 0) {
			// 添加"加号"图片
			ImageItem button = new ImageItem();
			button.path = "Add_Button";
			postImages.add(button);
		}
		mPicAdapter = new NinePhotosAdapter(this, postImages, this);
		picGridView.setAdapter(mPicAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_trans_user_info);

		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(false);
		imagePicker.setSaveRectangle(true);
		// 设置最大选择
		imagePicker.setSelectLimit(picLimit);
		imagePicker.setMultiMode(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox:
			setBackground();
			break;
		case R.id.trans_search_btn:
			if (checkInput()) {
				// picLimit is the number of free slots, so 9 means no pictures; postUrls holding
				// 9 - picLimit names means every picture already has a server name.
				if (picLimit == 9 || postUrls.size() == 9 - picLimit) {
					// 不选择图片或者所选图片已成功上传
					updateOrderData();
				} else {
					// 加载的图片和选择的图片数不一致
					showSweetProgress("正在查询数据...", false);
					// Every real picture without a server name is uploaded; each success appends
					// to postUrls, and the order is saved only once the count check in onSuccess
					// passes.
					int uploaded = postUrls.size();
					// For example, with two stored pictures and three new ones, postUrls has 2
					// entries, so indexes 2 to 4 are uploaded and index 5, the add cell, is
					// skipped.
					for (int i = uploaded; i < postImages.size(); i++) {
						ImageItem item = postImages.get(i);
						if (!item.path.equals("Add_Button"))
							upLoadPicture(item.path);
					}
				}
			}
			break;
		case R.id.transport_start_time_btn:
			dateWindow = new DatePickerWindow(this, "选择骑行开始时间", TransportUserInfoActivity.this);
			dateWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies every field into the string members that updateOrderData sends, so it must run first.
	 * The checks run top to bottom, only the first failing field gets an error, and the method
	 * then returns false. The extra remark is read but not checked.
	 */
	private boolean checkInput() {
		starttime = startTime.getText().toString().trim();
		sendername = senderName.getText().toString().trim();
		sendertel = senderTele.getText().toString().trim();
		senderaddr = senderAddr.getText().toString().trim();
		receivername = receiverName.getText().toString().trim();
		receivertel = receiverTele.getText().toString().trim();
		receiveraddr = receiverAddr.getText().toString().trim();
		melo = extra.getText().toString().trim();

		if (TextUtils.isEmpty(starttime)) {
			startTime.setError("时间不能为空");
		} else if (TextUtils.isEmpty(sendername)) {
			senderName.setError("寄件人姓名不能为空");
		} else if (TextUtils.isEmpty(sendertel) || !AppUtils.checkPhone(sendertel)) {
			senderTele.setError("请输入正确的手机号");
		} else if (TextUtils.isEmpty(senderaddr)) {
			senderAddr.setError("寄件人地址不能为空");
		} else if (TextUtils.isEmpty(receivername)) {
			receiverName.setError("收件人姓名不能为空");
		} else if (TextUtils.isEmpty(receivertel) || !AppUtils.checkPhone(receivertel)) {
			receiverTele.setError("请输入正确的手机号 ");
		} else if (TextUtils.isEmpty(receiveraddr)) {
			receiverAddr.setError("收件人地址不能为空");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Uploads one local picture, scaled by PictureUtil, together with the user token; a missing or
	 * empty scaled file is sent without the uploadfile part.
	 */
	private void upLoadPicture(String url) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());

			File file = PictureUtil.scalImageFile(url);
			if (file.exists() && file.length() > 0) {
				params.put("uploadfile", file);
			}
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/transport/upload_transport_pic", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
							hidingSweetProgress();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawResponse,
								JSONObject response) {
							try {
								// parseResponse returns null, so the typed response is unused and
								// the raw body is parsed here instead.
								JSONObject resultJosn = new JSONObject(rawResponse.toString());
								int errcode = resultJosn.getInt("errcode");
								String errdesc = resultJosn.getString("errdesc");
								if (errcode == 0) {
									JSONObject mJosn = resultJosn.getJSONObject("data");
									// Each success appends the returned name, so names are added
									// in the order the responses arrive.
									postUrls.add(mJosn.getString("pic"));
									// The check passes once every slot is accounted for. For
									// example, picLimit 6 with three uploads done gives 6 + 3 = 9,
									// and the order is then saved on the UI thread.
									if (picLimit + postUrls.size() == 9) {
										// 所有图片上传完毕后,修改订单
										TransportUserInfoActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												hidingSweetProgress();
												updateOrderData();
											}
										});

									}
								} else {
									// A non-zero errcode shows the server's errdesc and stops the
									// progress; the count for this tap can then no longer reach 9.
									ShowToast.showShort(mContext, errdesc);
									hidingSweetProgress();
								}
							} catch (Exception e) {
								hidingSweetProgress();
							}
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
							return null;
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			hidingSweetProgress();
		}
	}

	/**
	 * 修改订单
	 */
	private void updateOrderData() {
		// Without a network, only a toast is shown and nothing is sent.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// 创建一个map并存值
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			map.put("order_no", orderNum);
			map.put("transport_time", starttime);
			map.put("from_addr", from_addr);
			map.put("to_addr", to_addr);
			map.put("is_to_door", toDoor);
			map.put("from_user_name", sendername);
			map.put("from_user_mobile", sendertel);
			map.put("from_user_address", senderaddr);
			map.put("to_user_name", receivername);
			map.put("to_user_mobile", receivertel);
			map.put("to_user_address", receiveraddr);
			// pics is the list of server picture names, which Gson serializes as a JSON array.
			map.put("pics", postUrls);

			Gson gson = new Gson();
			String upString = gson.toJson(map);
			// The JSON is Base64-encoded, and each "/" is replaced with "-" before it is posted as
			// the single data parameter.
			String encoded = Base64Utils.getBase64(upString).replaceAll("/", "-");
			RequestParams params = new RequestParams();
			params.put("data", encoded);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/transport/update_order/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
							hidingSweetProgress();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawResponse,
								JSONObject response) {
							hidingSweetProgress();
							// ResponseUtils decides success; a null bean leaves the screen open
							// without a message here.
							getBean = ResponseUtils.getTransportOrder(TransportUserInfoActivity.this, rawResponse);
							if (null != getBean) {
								showToast("保存信息成功");
								finish();
								// Only edits started from an existing order object broadcast
								// MODIFY_DATA_SUCCESS.
								if (orderData != null) {
									Intent intent = new Intent(MODIFY_DATA_SUCCESS);
									sendBroadcast(intent);
								}
							}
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

	/**
	 * 是否上门取货得点击事件
	 */
	private void setBackground() {
		clickCount++;
		if (clickCount % 2 == 1) {
			checkbox.setImageResource(R.drawable.turn_off);
			toDoor = "0";
		} else {
			checkbox.setImageResource(R.drawable.turn_on);
			toDoor = "1";
		}
	}

	/**
	 * Closes the screen; the View argument is ignored.
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	public void onClickOkDate(String strDate) {
		startTime.setText(strDate);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the add cell reacts; tapping a picture does nothing here.
		if (postImages.get(position).path.equals("Add_Button")) {

			// The limit is reset to the current free slots so the picker cannot return more
			// pictures than fit; 264 is the request code that onActivityResult checks.
			imagePicker.setSelectLimit(picLimit);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
		}
	}

	@Override
	public void onDeletePic(int position) {
		// Removing the same index from postUrls relies on uploaded pictures being the first
		// entries of postImages; a new picture that has not been uploaded has no name to remove.
		postImages.remove(position);
		if (position <= postUrls.size() - 1)
			postUrls.remove(position);
		picLimit++;

		// picLimit reaching 1 means the grid was full and had no add cell, for example nine
		// pictures with one deleted, so the cell is restored.
		if (picLimit == 1) {
			// 添加"加号"图片
			ImageItem button = new ImageItem();
			button.path = "Add_Button";
			postImages.add(button);
		}

		if (mPicAdapter != null)
			mPicAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1004 && data != null) {
			if (requestCode == 264) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");
				if (images == null || images.size() <= 0) {
					return;
				} else {
					// Unless this is a single picture going into an empty grid, each image is
					// inserted just before the last item, which is the add cell, and each one
					// lowers picLimit by one.
					if (images.size() != 1 || picLimit != 9) {
						for (ImageItem image : images) {
							picLimit--;
							postImages.add(postImages.size() - 1, image);
						}

						// With no slot left, the add cell, now the last item, is dropped; for
						// example, picLimit 3 with three images gives 0.
						if (picLimit == 0)
							postImages.remove(postImages.size() - 1);

						if (mPicAdapter != null)
							mPicAdapter.notifyDataSetChanged();
					} else {
						// For a single picture going into an empty grid, the list, which holds
						// only the add cell, is rebuilt as the picture plus the add cell, and a
						// new adapter is attached.
						postImages.clear();
						picLimit--;
						postImages.addAll(images);
						ImageItem button = new ImageItem();
						button.path = "Add_Button";
						postImages.add(button);

						if (mPicAdapter != null)
							mPicAdapter = null;
						mPicAdapter = new NinePhotosAdapter(this, postImages, this);
						picGridView.setAdapter(mPicAdapter);
					}
				}
			}
		}
	}
}
