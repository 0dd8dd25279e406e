/*
 * Bottom popup that wraps a CityPicker for choosing a province, city and district. The constructor
 * stores the province list and mode in static fields and inflates the layout into a full-width
 * window one third of the screen high. showAsDropDown dims the activity and shows the window at
 * the bottom. The confirm button passes the picker's city string and id to the listener. Both
 * buttons dismiss the window, and onDismiss restores the activity's opacity.
 */
package com.telvetra.app.qmotor.ui.address;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.qmotor.R;

import java.util.List;

/**
 * 功能：选择省、市、区Window
 */
public class SelectAddressWindow implements PopupWindow.OnDismissListener,View.OnClickListener   {

	/**
	 * This field is static and every constructor call overwrites it, so all instances see the mode
	 * of the most recently built window.
	 */
	public static int mode = 0;//参照CityPicker
	private PopupWindow window;
	private Activity mActivity;
	/** 标题 */
	private TextView dialog_title;
	/** 确定按钮 */
	private ImageButton button_ok,
	/** 取消按钮 */
	button_cancel;

	/** 省数据 */
	public static List<Cityinfo> province_list;

	private OnConfirmSelectListener confirmListener;
	
	public CityPicker picker;

	public SelectAddressWindow(Activity mActivity,List<Cityinfo> province_list,OnConfirmSelectListener onTimeSet,int mode){
		this.mActivity = mActivity;
		this.confirmListener = onTimeSet;
		SelectAddressWindow.province_list = province_list;
		SelectAddressWindow.mode = mode;
		window = new PopupWindow(mActivity); 
		window.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(mActivity).inflate(R.layout.address_dialog, null);
		dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		button_ok = (ImageButton) view.findViewById(R.id.btn_confirm);
		button_ok.setOnClickListener(this);
		button_cancel = (ImageButton) view.findViewById(R.id.btn_cancel);
		button_cancel.setOnClickListener(this);
		
		picker = (CityPicker)view.findViewById(R.id.address_picker);

		window.setContentView(view);
		window.setWidth(ScreenUtils.getScreenW(mActivity));
		// The height is one third of the screen height; for example, a 1920-pixel screen gives
		// 640.
		window.setHeight(ScreenUtils.getScreenH(mActivity)/3);
		// 设置弹出窗体动画效果
		window.setAnimationStyle(R.style.ActionSheetAnimation);
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		window.setFocusable(true);  
        window.setTouchable(true);  
        window.setOutsideTouchable(true);  
        window.setOnDismissListener(this); 
	}
	
	public static interface OnConfirmSelectListener {
		public void onConfirmSelect(String time,String mCode);
	}
	
	@Override
	public void onDismiss() {
		// Confirm, cancel and outside touches all end in dismiss, so each of them brings the
		// activity back to full opacity.
		backgroundAlpha(1f);
	}
	
	public void showAsDropDown(View parent) {
		// The isShowing check stops a second call from dimming again or showing the window twice.
		if (!window.isShowing()) {
			
			backgroundAlpha(0.5f);
			window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			window.setFocusable(true);  
			window.setOutsideTouchable(true);
			
			window.update();
			
		}
	}

	public void dissmiss() {
		window.dismiss();
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// The alpha is applied to the whole activity window behind the popup: 0.5 while it is
		// shown, 1 after it is dismissed.
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm://确定
			// The listener set in the constructor must be non-null. The picker's city string and
			// id become the two arguments, then dismissal triggers onDismiss.
			confirmListener.onConfirmSelect(picker.getCity_string(),picker.getCity_id());
			dissmiss();
			break;
		case R.id.btn_cancel://取消
			dissmiss();
			break;
		}
	}

}
