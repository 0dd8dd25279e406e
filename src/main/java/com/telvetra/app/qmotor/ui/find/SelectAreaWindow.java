/*
 * Shows a half-screen province and city picker popup below an anchor view. A province tap reports
 * the position to the caller's listener, stores it in selectedMap and resets cityPos. A city tap
 * reports the position, stores it in cityPos and closes the popup. cityData, cityList,
 * cityAdapter, selectedMap and cityPos are static fields shared by every instance, so the
 * selection outlives a single window. Each close restores full activity alpha and calls the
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
import com.telvetra.app.qmotor.adapter.CityAdapter;
import com.telvetra.app.qmotor.adapter.ProvinceAdapter;
import com.telvetra.app.qmotor.ui.address.Cityinfo;

import java.util.HashMap;
import java.util.List;

public class SelectAreaWindow implements PopupWindow.OnDismissListener{
	/**
	 * Replaced by each constructor call; cityAdapter is built on it.
	 */
	public static List<Cityinfo> cityData;
	private Activity mActivity;
	private PopupWindow window;
	private ListView provinceList;
	private ProvinceAdapter provinceAdapter;
	public static ListView cityList;
	public static CityAdapter cityAdapter;
	
	private OnClickAreaListener listener;
	public interface OnClickAreaListener{
		public void onSelectProvince(int position);
		public void onSelectCity(int position);
	}
	
	private onTouchWindowOutsideListener outSideListener;
	public interface onTouchWindowOutsideListener{
		void onTouchWindowOutside();
    }
	public void setOnTouchWindowOutsideListener(onTouchWindowOutsideListener outSideListener) {
		this.outSideListener = outSideListener;
	}
	
	/**
	 * Static, so it keeps the last province tap, as a string under "selected", across window
	 * instances.
	 */
	public static HashMap<String, String> selectedMap = new HashMap<String, String>();
	/**
	 * -1 means no city is chosen. A province tap resets it to -1 and a city tap sets it to the
	 * tapped row.
	 */
	public static int cityPos = -1;
	
	/**
	 * listener must be non-null, because both item clicks call it. The transparent background
	 * drawable plus focusable and outside-touchable let a touch outside dismiss the popup, which
	 * runs onDismiss.
	 */
	public SelectAreaWindow(Activity activity,List<Cityinfo> provinceData,List<Cityinfo> cityData,OnClickAreaListener listener){
		this.mActivity = activity;
		this.listener = listener;
		SelectAreaWindow.cityData = cityData;
		window = new PopupWindow(activity);
		window.setBackgroundDrawable(new ColorDrawable(0));
		
		View contentView = LayoutInflater.from(activity).inflate(R.layout.fix_help_area_dialog, null);
		
		provinceList = (ListView)contentView.findViewById(R.id.area_province_list);
		provinceAdapter = new ProvinceAdapter(activity, provinceData);
		provinceList.setAdapter(provinceAdapter);
		
		cityList = (ListView)contentView.findViewById(R.id.area_city_list);
		cityAdapter = new CityAdapter(activity, SelectAreaWindow.cityData);
		cityList.setAdapter(cityAdapter);

		window.setContentView(contentView);
		window.setWidth(ScreenUtils.getScreenW(activity));
		// Full screen width and half the screen height.
		window.setHeight(ScreenUtils.getScreenH(activity)/2);
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setFocusable(true);
        //设置PopupWindow可触摸 
		window.setTouchable(true);
        //设置非PopUpWindow区域可触摸 
        window.setOutsideTouchable(true);
        window.setOnDismissListener(SelectAreaWindow.this);
        
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onSelectProvince(position);
				selectedMap.put("selected", position+"");
				// A new province clears the city choice before the province list redraws.
				cityPos = -1;
				provinceAdapter.notifyDataSetChanged();
			}
			
		});
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onSelectCity(position);
				cityPos = position;
				cityAdapter.notifyDataSetChanged();
				// Picking a city completes the selection, so the popup closes and onDismiss runs.
				dissmiss();
			}
		});
        
	}
	
	@Override
	public void onDismiss() {
		// Runs on every dismissal and resets the activity window to fully opaque. outSideListener
		// must be set before the popup closes, since it is called unconditionally.
		backgroundAlpha(1);
	    outSideListener.onTouchWindowOutside();
	}
	
	public void showAsBelow(View anchor){
		/**
		 * xoff 表示x坐标的偏移量,yoff 表示y坐标的偏移量
		 */
		window.showAsDropDown(anchor, 0, 2);
		// After showing the popup 2 pixels below the anchor, focus and outside-touch are set again
		// and update applies them to the visible popup.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.update();

	}
	public void dissmiss(){
		window.dismiss();
	}
	
	/**
	 * 设置透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha){
        // Changes the host activity's whole window; 1 is opaque and values toward 0 fade it.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
	}
	
}
