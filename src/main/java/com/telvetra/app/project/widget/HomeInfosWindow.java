/*
 * A PopupWindow subclass that lists home information entries and opens a detail screen when one is
 * tapped. The constructor inflates the layout and sets full width, focus, outside-touch dismissal
 * and the preview animation. It binds the list only when there are entries. showPopupWindow
 * toggles the popup under an anchor view, and touching the close area dismisses it.
 */
package com.telvetra.app.project.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.HomeInfoAdapter;
import com.telvetra.app.qmotor.modle.get.HomeInfos;
import com.telvetra.app.qmotor.modle.get.InformationBean;
import com.telvetra.app.qmotor.ui.infomation.InformationDetailActivity;

import java.util.List;

public class HomeInfosWindow extends PopupWindow implements View.OnTouchListener, AdapterView.OnItemClickListener {

	private View conentView;
	private Context mContext;
	private ListView mListView;
	private HomeInfoAdapter adapter = null;
	private List<HomeInfos> infosList = null;

	@SuppressLint("InflateParams")
	public HomeInfosWindow(final Activity context, List<HomeInfos> infosList) {
		// mContext holds the Activity, so the startActivity call in onItemClick needs no new-task
		// flag.
		mContext = context;
		this.infosList = infosList;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popup_home_infos_window, null);
		setContentView(conentView);
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 可以点击取消或者返回取消
		setOutsideTouchable(true);
		// 刷新状态
		update();
		// 设置透明背景
		ColorDrawable dw = new ColorDrawable(0000000000);
		setBackgroundDrawable(dw);
		// 设置显示隐藏动画
		setAnimationStyle(R.style.AnimationPreview);
		// 控件初始化
		mListView = (ListView) conentView.findViewById(R.id.pop_home_list);
		// With a null or empty list, neither an adapter nor a click listener is set, so the list
		// stays blank and onItemClick is never reached.
		if (infosList != null && infosList.size() > 0) {
			adapter = new HomeInfoAdapter(mContext, infosList);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(this);
		}
		RelativeLayout closeButton = (RelativeLayout) conentView.findViewById(R.id.close_this_button);
		closeButton.setOnTouchListener(this);
		
	}

	public void showPopupWindow(View parent) {
		// Works as a toggle: a second call while the popup is showing closes it; otherwise it
		// opens 5 px below parent.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 5);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		InformationBean sendInfo = new InformationBean();
		// Only id, title, source and writer are copied from the tapped entry; description and time
		// are sent blank.
		sendInfo.setInfoId(infosList.get(position).id);
		sendInfo.setTitle(infosList.get(position).title);
		sendInfo.setDesc("");
		sendInfo.setTime("");
		sendInfo.setSource(infosList.get(position).source);
		sendInfo.setWriter(infosList.get(position).user_name);
		Intent intent = new Intent(mContext, InformationDetailActivity.class);
		// The detail screen receives the bean under "infomations_details" and the tapped index
		// under "position".
		intent.putExtra("infomations_details", sendInfo);
		intent.putExtra("position", position);
		mContext.startActivity(intent);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.footer_button:
			dismiss();
			break;
		case R.id.close_this_button: // 关闭窗口
			dismiss();
			break;
		}
		return false;
	}
	
}
