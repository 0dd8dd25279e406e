/*
 * Shows a drop-down popup that lists provinces or cities and reports the tapped row to an
 * OnClickAreaListener. The type argument picks the mode. The "province" mode always takes half the
 * screen height. Any other mode wraps lists shorter than 8 rows and caps longer ones at half the
 * screen. Selections are kept in two static maps shared by every instance, so they survive from
 * one popup to the next. Any dismissal restores the activity window alpha and notifies the
 * outside-touch listener.
 */
package com.telvetra.app.qmotor.ui.find;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.SelectCityAdapter;
import com.telvetra.app.qmotor.ui.address.Cityinfo;

import java.util.HashMap;
import java.util.List;

/**
 * 选择地区的Window
 */
public class ClubSearchSelectCityWindow implements PopupWindow.OnDismissListener {

	private ListView areaList;
	private PopupWindow window;
	private Activity mActivity;
	private OnClickAreaListener listener;
	/**
	 * Holds the last selected row under the key "selected", stored as a string, for example "3".
	 * The map is static, so it is shared by every window and outlives each one.
	 */
	public static HashMap<String, String> selectedProvinceMap = new HashMap<String, String>(); // 保存选中的Position
	/**
	 * Holds the chosen city row the same way. It is cleared whenever a province is picked, so an
	 * old city index is never paired with a new province.
	 */
	public static HashMap<String, String> selectedCityMap = new HashMap<String, String>(); // 保存选中的Position
	private SelectCityAdapter areaAdapter;
	private onTouchWindowOutsideListener outSideListener;
	
	public ClubSearchSelectCityWindow(Activity mActivity, List<Cityinfo> listData,String type,OnClickAreaListener listener) {
		this.mActivity = mActivity;
		this.listener = listener;
		this.window = new PopupWindow(mActivity);
		// Giving the popup a background lets outside touches and the back key dismiss it.
		this.window.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(mActivity).inflate(R.layout.club_search_area_dialog, null);
		areaList = (ListView) view.findViewById(R.id.area_list);
		areaAdapter = new SelectCityAdapter(mActivity,listData,type);
		areaList.setAdapter(areaAdapter);
		window.setContentView(view);
		window.setWidth(ScreenUtils.getScreenW(mActivity));
		if(type.equals("province")){
			window.setHeight(ScreenUtils.getScreenH(mActivity)/2);
		}else{
			// For example, 5 cities wrap to their content, while 12 cities take half the screen
			// height.
			if(listData.size() < 8){
				window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			}else{
				window.setHeight(ScreenUtils.getScreenH(mActivity)/2);
			}
		}
		// 设置软键盘
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//传数据给接口
				listener.onSelectArea(position);
				if(type.equals("province")){
					selectedProvinceMap.put("selected", position+"");
					selectedCityMap.clear();
				}else{
					selectedCityMap.put("selected", position+"");
				}
				areaAdapter.notifyDataSetChanged();
				// Dismissing here also runs onDismiss, so a row tap fires the outside-touch
				// callback as well.
				window.dismiss();
			}
		});
	}

	public void setOnTouchWindowOutsideListener(
			onTouchWindowOutsideListener outSideListener) {
		this.outSideListener = outSideListener;
	}
	
	@Override
	public void onDismiss() {
		backgroundAlpha(1f); // 透明度恢复正常
		// This is called on every dismissal, whether from a row tap, an outside touch or
		// dissmiss().
		outSideListener.onTouchWindowOutside();
	}

	public interface OnClickAreaListener {
		/**
		 * position 选择的位置
		 */
		public void onSelectArea(int position);
	}

	/**
	 * 弹出地区窗口
	 * @param anchor
	 */
	public void showAsBelow(View anchor) {
	    // The popup opens 2 pixels below the anchor's bottom edge. update() then applies the focus
	    // and outside-touch flags to the window that is already showing.
	    window.showAsDropDown(anchor,0,2);
	    window.setFocusable(true);
	    window.setOutsideTouchable(true);
	    window.update();
	}
	/** 隐藏窗口 */
	public void dissmiss(){
	    window.dismiss();
	}
	/**
	 * 设置窗口透明度
	 * @param bgAlpha float类型 (0~1)
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the host activity's whole window, not of the popup. onDismiss
		// passes 1 to make it fully opaque again.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}
	
	//窗口外加监听事件
	public interface onTouchWindowOutsideListener{
		public void onTouchWindowOutside();
	}
	
}
