/*
 * Drop-down filter menu with four options for a map screen. It sizes itself from the screen width
 * and toggles open or closed under an anchor view. Tapping any option sends that option's number,
 * from 1 to 4, to the registered listener and then closes the menu.
 */
package com.telvetra.app.project.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvetra.app.qmotor.R;

/**
 * 说明: 地图筛选弹窗
 */
public class MapFilterPopWindow extends PopupWindow implements View.OnClickListener {

	private View conentView;
	
	/**
	 * Must be set through setFilterListener before any tap, since onClick calls it without a
	 * check.
	 */
	private onClickFilter listener;
	
	public void setFilterListener(onClickFilter listener){
		this.listener = listener;
	}
	
	public MapFilterPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popup_dialog_map_filter, null);
		// Pixel width of the default display; the popup takes a third of it plus 110, so 1080
		// gives 470.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 3+110);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 可以点击取消或者返回取消
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0000000000);
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		LinearLayout button1 = (LinearLayout) conentView.findViewById(R.id.pop_button_01);
		LinearLayout button2 = (LinearLayout) conentView.findViewById(R.id.pop_button_02);
		LinearLayout button3 = (LinearLayout) conentView.findViewById(R.id.pop_button_03);
		LinearLayout button4 = (LinearLayout) conentView.findViewById(R.id.pop_button_04);
		
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		
	}

	public void showPopupWindow(View parent) {
		// Works as a toggle: it opens 5 px under parent, or dismisses when it is already open.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 5);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_button_01:
			// Buttons pop_button_01 to pop_button_04 report positions 1 to 4 in that order.
			listener.onClickSelectPosition(1);
			break;
		case R.id.pop_button_02:
			listener.onClickSelectPosition(2);
			break;
		case R.id.pop_button_03:
			listener.onClickSelectPosition(3);
			break;
		case R.id.pop_button_04:
			listener.onClickSelectPosition(4);
			break;
		}
		// Closes after every click, whichever option was tapped.
		dismiss();
	}
	
	public interface onClickFilter{
		public void onClickSelectPosition(int position);
	}

}
