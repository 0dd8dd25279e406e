/*
 * Builds a dropdown popup from popup_dialog_navi with three caller-supplied labels. When a row is
 * tapped, it reports that row to a PopWindowListener as 1, 2 or 3 and then closes itself.
 * showPopupWindow opens it under an anchor view, or closes it if it is already open.
 */
package com.telvetra.app.qmotor.ui.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;

/**
 * 地图选择弹出框。
 * xml 定义为layout目录下的popup_dialog_navi.xml 。
 */
public class NaviPopWindow extends PopupWindow implements View.OnClickListener{

	private PopWindowListener naviListener;		// 监听接口
	
	private View conentView;

	public NaviPopWindow(Activity context,String item1,String item2,String item3,
			PopWindowListener naviListener) {
		this.naviListener = naviListener;
		
		LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popup_dialog_navi, null);
 
		// The popup width is a third of the display width in pixels plus 110. For example, a
		// 1080-pixel screen gives 360 + 110 = 470. The height wraps the content.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
 
		this.setContentView(conentView);
		
		// 设置弹出框的宽高与行为
        this.setWidth(w / 3 + 110);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        
        // A fully transparent background, so only the inflated layout's own drawing is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        
        this.setAnimationStyle(R.style.AnimationPreview);
        
        // 设置文字显示
        TextView txName1 = (TextView) conentView.findViewById(R.id.itemName1);
        txName1.setText(item1);
        TextView txName2 = (TextView) conentView.findViewById(R.id.itemName2);
        txName2.setText(item2);
        TextView txName3 = (TextView) conentView.findViewById(R.id.itemName3);
        txName3.setText(item3);
        
        LinearLayout onItem1 = (LinearLayout) conentView.findViewById(R.id.pop_select_item1);
        LinearLayout onItem2 = (LinearLayout) conentView.findViewById(R.id.pop_select_item2);
        LinearLayout onItem3 = (LinearLayout) conentView.findViewById(R.id.pop_select_item3);
        onItem1.setOnClickListener(this);
        onItem2.setOnClickListener(this);
        onItem3.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * @param parent
	 */
	public void showPopupWindow(View parent) {		
		// Calling this while the popup is open closes it instead, so one anchor button can both
		// open and close it. When opened, the popup sits 5 pixels below the anchor with no
		// horizontal offset.
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 0, 5);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Receives the 1-based index of the tapped row.
	 */
	public interface PopWindowListener{
		void onItemsClik(int dex);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_select_item1:
			naviListener.onItemsClik(1);
			break;
		case R.id.pop_select_item2:
			naviListener.onItemsClik(2);
			break;
		case R.id.pop_select_item3:
			naviListener.onItemsClik(3);
			break;
		}
		// Runs after any click, so the popup closes once a choice has been reported.
		this.dismiss();
	}

}
