/*
 * Shows a pull-to-refresh list of public trip notes fetched page by page, above a fan of five
 * image buttons that switch between screens. onCreateView calls loadingData, whose cached GET
 * answers through onOverResult; showList then either replaces the list for page 1 or appends later
 * pages. Tapping a side button swaps its icon and label with the centre slot in imageArray and
 * txtArray, and resetImageView redraws the fan and opens the screen for the new centre label. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, refreshes the list when a
 * new note is created. A long press asks for confirmation, then deletes the note on the server and
 * drops it from the local list.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.DiaryAdapter;
import com.telvetra.app.qmotor.modle.get.DiaryBean;
import com.telvetra.app.qmotor.ui.find.CarRentActivity;
import com.telvetra.app.qmotor.ui.find.ClubSearchActivity;
import com.telvetra.app.qmotor.ui.find.FixHelpActivity;
import com.telvetra.app.qmotor.ui.home.Security;
import com.telvetra.app.qmotor.ui.home.TransportSearchActivity;
import com.telvetra.app.qmotor.ui.manage.CreateDiaryActivity;
import com.telvetra.app.qmotor.ui.manage.DiaryDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 *【描述】发现
 */
public class TabFindNew extends BaseFragment implements View.OnClickListener, JXListView.IXListViewListener, AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemLongClickListener{
	
	
	/** 按钮 */
	private ImageButton creatButton;
	/**
	 * Left to right in the fan; findButton3 is the centre slot, matching index 2 of imageArray and
	 * txtArray.
	 */
	private ImageView findButton1,findButton2,findButton3,findButton4,findButton5;
	private JXListView  mListview;
	private DiaryReceiver receiver;
	/** 数据 */
	private List<DiaryBean> dataList = null;
	private DiaryAdapter mAdapter = null;
	/**
	 * One-based page sent to the server. Load-more raises it, refresh resets it to 1, and
	 * onOverResult lowers it again when a response cannot be parsed.
	 */
	private int page = 1;
	/** 图标 */
	private int []imageArray = new int[]{R.drawable.find_imgbutton_1,R.drawable.find_imgbutton_2,R.drawable.find_imgbutton_3,R.drawable.find_imgbutton_4,R.drawable.find_imgbutton_5};
	/**
	 * Kept parallel to imageArray, so each index pairs a label with its icon; swaps always
	 * exchange the same two indices in both arrays.
	 */
	private String []txtArray = new String[]{"俱乐部","维修救援","车辆租赁","保险","运输"};
	/** 交换值 */
	private int selected = 2;
	/** 文本框 */
	private TextView selectText;
	
	/**
	 * Always equal to txtArray[2] after a swap; resetImageView compares it with the labels to
	 * choose which screen to open.
	 */
	private String text = "车辆租赁";
	
	/** 创建日志标识 */
	public static final String CREATE_DIARY_CODE = "has_create_news";
	
	/**
	 * The receiver is registered on the activity here rather than in onCreateView, so it survives
	 * view recreation and is paired only with onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new DiaryReceiver();
		intentFilter.addAction(CREATE_DIARY_CODE);
		getActivity().registerReceiver(receiver, intentFilter);
	}
	
	
	@Override
	public void onDestroy() {
		// Must use the same activity and receiver as onCreate; otherwise broadcasts would keep
		// calling onRefresh after the fragment is destroyed.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_find_new2, null);
		creatButton = (ImageButton) view.findViewById(R.id.find_write_button);
		creatButton.setOnClickListener(this);
		
		findButton1 = (ImageView) view.findViewById(R.id.find_button1);
		findButton2 = (ImageView) view.findViewById(R.id.find_button2);
		findButton3 = (ImageView) view.findViewById(R.id.find_button3);
		findButton4 = (ImageView) view.findViewById(R.id.find_button4);
		findButton5 = (ImageView) view.findViewById(R.id.find_button5);
		
		findButton1.setOnClickListener(this);
		findButton2.setOnClickListener(this);
		findButton3.setOnClickListener(this);
		findButton4.setOnClickListener(this);
		findButton5.setOnClickListener(this);
		
		mListview = (JXListView) view.findViewById(R.id.find_jXListView);
		mListview.setXListViewListener(this);
		// Load-more is not enabled here; showList turns it on or off from the size of each page.
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);//点击事件
		mListview.setOnItemLongClickListener(this);
		
		
		selectText = (TextView) view.findViewById(R.id.find_block_name);
		
		initImageView();
		
		// The first request goes out with page = 1, so showList takes its replacing branch.
		loadingData();
		return view;
	}

	//初始化
	private void initImageView() {
		// Alpha 153 of 255 (60 percent) dims the four side slots; the centre slot instead gets
		// padding and a highlighted background.
		findButton1.setAlpha(153);
		findButton2.setAlpha(153);
		findButton4.setAlpha(153);
		findButton5.setAlpha(153);
		
		findButton3.setPadding(10, 10, 10, 10);
		findButton3.setBackgroundResource(R.drawable.find_img_color);
		
		// Rotation and dimming stay with the view positions; swaps change only the image
		// resources, so the centre always looks selected.
		findButton1.setRotation(-30);
		findButton2.setRotation(-15);
		findButton5.setRotation(30);
		findButton4.setRotation(15);
		findButton3.setRotation(0);
	}
	
	//重置
	private void resetImageView() {
		// Redraws every slot from the swapped arrays, then opens a screen, so any tap on the fan
		// also navigates.
		findButton1.setImageResource(imageArray[0]);
		findButton2.setImageResource(imageArray[1]);
		findButton3.setImageResource(imageArray[2]);
		findButton4.setImageResource(imageArray[3]);
		findButton5.setImageResource(imageArray[4]);
		selectText.setText(text);
		
		Intent intent = new Intent();
		if(text.equals("俱乐部")){  //俱乐部模块
			// The club and transport screens need a stored token; repair, rental and insurance
			// open without one.
			if (TextUtils.isEmpty(mSpUtil.getToken())) {//没有登录
				gotoLogin();
			}else{
				intent.setClass(getActivity() ,ClubSearchActivity.class);
				startActivity(intent);
			}
		}else if(text.equals("维修救援")){//维修救援模块
			intent.setClass(getActivity() ,FixHelpActivity.class);
			startActivity(intent);
		}else if(text.equals("车辆租赁")){//车辆租赁模块
			intent.setClass(getActivity() ,CarRentActivity.class);
			startActivity(intent);
		}else if(text.equals("保险")){//保险模块
			intent.setClass(getActivity() ,Security.class);
			startActivity(intent);
		}else if(text.equals("运输")){//运输模块
			if (TextUtils.isEmpty(mSpUtil.getToken())) {//没有登录
				gotoLogin();
			}else{
				intent.setClass(getActivity() ,TransportSearchActivity.class);
				startActivity(intent);
			}
		}
	}

	
	//未登录提示框
	private void gotoLogin(){
		// Cancel only closes the dialog; confirm opens the login screen through AppUtils, then
		// closes it.
		SweetAlertDialog sad = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE); 
			sad.setTitleText("您还未登陆,请先去登录")
				.setCancelText("取消")
				.setConfirmText("登录")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						AppUtils.goToLogin(getActivity());
						mDialog.dismissWithAnimation();
					}
				}).show();
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.find_write_button://写日志
			if (TextUtils.isEmpty(mSpUtil.getToken())) {
				gotoLogin();
			}else{
				intent = new Intent(getActivity() ,CreateDiaryActivity.class);
				startActivity(intent);
			}
			break;
		// Example: with labels [club, repair, rental, insurance, transport], tapping button 1
		// swaps indices 0 and 2, giving [rental, repair, club, ...], with text set to club. With
		// no token, this shows the login dialog. The field selected serves only as the swap
		// temporary.
		case R.id.find_button1://第一个按钮异位
			selected = imageArray[0];
			imageArray[0] = imageArray[2];
			imageArray[2] = selected;
			text = txtArray[0];
			txtArray[0] = txtArray[2];
			txtArray[2] = text;
			resetImageView();
			break;
		case R.id.find_button2://第二个按钮异位
			selected = imageArray[1];
			imageArray[1] = imageArray[2];
			imageArray[2] = selected;
			text = txtArray[1];
			txtArray[1] = txtArray[2];
			txtArray[2] = text;
			resetImageView();
			break;
		// The centre slot needs no swap; tapping it reopens the screen for the current label.
		case R.id.find_button3://第三个按钮异位
			resetImageView();
			break;
		case R.id.find_button4://第四个按钮异位
			selected = imageArray[3];
			imageArray[3] = imageArray[2];
			imageArray[2] = selected;
			text = txtArray[3];
			txtArray[3] = txtArray[2];
			txtArray[2] = text;
			resetImageView();
			break;
		case R.id.find_button5://第五个按钮异位
			selected = imageArray[4];
			imageArray[4] = imageArray[2];
			imageArray[2] = selected;
			text = txtArray[4];
			txtArray[4] = txtArray[2];
			txtArray[2] = text;
			resetImageView();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes showList replace the list and build a new adapter.
		page = 1;
		loadingData();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; if the reply cannot be parsed, onOverResult steps
		// it back.
		page ++ ;
		loadingData();
	}
	
	/**
	 * Both indicators are stopped whichever one was running, because this runs on every response.
	 */
	private void onLoadView() {
		mListview.stopRefresh();// 停止刷新
		mListview.stopLoadMore();//停止加载
		mListview.setRefreshTime("刚刚");// 刷新时间显示为"刚刚"
	}
	
	/** 
	 * 【描述】加载日志数据  
	 **/
	public void loadingData() {
		// The path and page parameter are joined by ParamsUtils. The reply comes back to
		// onOverResult, because this fragment is passed as the load listener.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		final String newsAPI = ParamsUtils.buildParams("app/trip/list_public_trip_note/", params);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(newsAPI, this);
	}
	
	
	/** 
	 * 【描述】显示列表   
	 **/
	protected void showList(List<DiaryBean> getList) {
		onLoadView();
		// The append branch needs dataList and mAdapter from an earlier page-1 load. A page of
		// fewer than 10 items counts as the last one; for example, 7 items on page 3 are appended
		// and load-more is switched off.
		if (page != 1) {
			mListview.setPullLoadEnable (getList.size() >= 10);
			for (DiaryBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			if (getList.size() < 10) {//判断是否最后一页 
				mListview.setPullLoadEnable (false);
			}else{
				mListview.setPullLoadEnable (true);
			}
			// The parsed list becomes the backing list itself, and a new adapter is bound to it.
			dataList = getList;
			if(mAdapter!=null){
				mAdapter =null;
			}
			mAdapter = new DiaryAdapter(getActivity(), dataList);
			mListview.setAdapter(mAdapter);
		}
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		// Confirming turns the same dialog into a progress spinner; loadingDelete dismisses it on
		// every outcome. Returning true consumes the long press, so onItemClick does not also
		// fire.
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE) 
		.setTitleText("是否要删除条目")
		.setCancelText("取消")
		.setConfirmText("确定")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				mDialog.dismissWithAnimation();
			}
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(final SweetAlertDialog mDialog) {
				mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
				mDialog.setTitleText("正在删除记录").showCancelButton(false).setCancelable(false);
				mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				loadingDelete(position,mDialog);
			}
		})
		.show();
		return true;
	}
	
	/**
	 * 删除条目
	 * @param position   
	 * @param mDialog 
	 */
	protected void loadingDelete(final int position,final SweetAlertDialog mDialog) {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			// List positions are one higher than dataList indices; the same minus one is applied
			// on removal and in onItemClick.
			params.put("id", dataList.get(position - 1 ).getId());
			final String newsAPI = ParamsUtils.buildParams("app/trip/delete_trip_note/", params);
			AsyncHttpUtils.getInstance(getActivity());
			AsyncHttpUtils.get(newsAPI, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					mDialog.dismissWithAnimation();
					ShowToast.showShort(getActivity(), R.string.net_break);
				}
				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {return null;}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String result, JSONObject arg3) {
					mDialog.dismissWithAnimation();
					// The note is removed locally only when ResponseUtils.isOperationErr returns
					// true for the raw response; the list is not reloaded from the server.
					if(ResponseUtils.isOperationErr(getActivity(), result)){//删除条目
						dataList.remove(position - 1);
						if(mAdapter!=null){
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		} else {
			mDialog.dismissWithAnimation();
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), DiaryDetailActivity.class);
		// DiaryBean goes in as an extra, which only the Serializable or Parcelable overloads of
		// putExtra can accept.
		intent.putExtra("diary_datas_bean", dataList.get(position - 1 ));
		startActivity(intent);
	}

	@Override
	public void onOverResult(String request, String result) {
		List<DiaryBean> getList = ResponseUtils.getMyDiaryList(getActivity(), result, false);
		// When parsing yields null, the list is left as is, the indicators stop and the page goes
		// back.
		if (getList != null) {
			showList(getList);
		} else {
			onLoadView();
			// Example: load-more raised the page from 2 to 3, but parsing failed, so the page
			// returns to 2 and the next load-more asks for page 3 again. Page 1 never drops below
			// 1.
			if (page > 1) {
				page = page - 1;
			}
		}
		
	}

	/**
	 * As an inner class, it reaches the fragment's onRefresh directly.
	 */
	private class DiaryReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// 写日志广播处理
			if(intent.getAction().equals(CREATE_DIARY_CODE))
			{
				onRefresh();//开始刷新数据
			}
		}

	}
	
	/**
	 * Bakes the same angles that initImageView applies as view rotation into new bitmaps for the
	 * four side slots.
	 */
	private void initImageRotate() {
		findButton1.setImageBitmap(setImageBitmap(R.drawable.find_imgbutton_1,-30));
		findButton2.setImageBitmap(setImageBitmap(R.drawable.find_imgbutton_2,-15));
		findButton4.setImageBitmap(setImageBitmap(R.drawable.find_imgbutton_4,15));
		findButton5.setImageBitmap(setImageBitmap(R.drawable.find_imgbutton_5,30));
	}
	
	/**
	 * Decodes the resource and rotates it with a matrix, using filtering. Bitmap.createBitmap
	 * sizes the result to the rotated bounds, so a 100 by 100 icon at 30 degrees becomes about 137
	 * by 137. Any exception, including a failed decode, leaves the result null.
	 */
	private Bitmap setImageBitmap(int instance,int degree) {
		Bitmap returnBm = null;  
        // 根据旋转角度，生成旋转矩阵  
        try {  
        	Bitmap bm = BitmapFactory.decodeResource(getResources(), instance);
        	Matrix m = new Matrix();  
            m.setRotate(degree); // 旋转degree度  
            int x = bm.getWidth();  
            int y = bm.getHeight();  
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片  
            returnBm = Bitmap.createBitmap(bm, 0, 0, x, y, m, true);  
        } catch (Exception e) {  
        }  
        return returnBm;
	}
}
