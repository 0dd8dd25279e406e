/*
 * Drop-down popup menu with three rows, each passing its tap to a ShopSettingClickListener method
 * and then closing the popup. The caller creates it with an activity and a listener and calls
 * showPopupWindow with an anchor view, which shows the popup below the anchor or closes it if it
 * is already open.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvetra.app.qmotor.R;

public class ShopSettingWindow extends PopupWindow implements View.OnClickListener {
    private View conentView;
    private ShopSettingClickListener listener;

    public ShopSettingWindow(Activity context, ShopSettingClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_dialog_shop, null);

        this.listener = listener;

        // The width is a third of the screen plus 110 px, for example 1080 / 3 + 110 = 470 px on a
        // 1080 px wide display.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w / 3 + 110);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 设置弹出窗体背景及动画效果
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);

        // The local variable names do not match the ids; the clicks are routed by id in onClick.
        LinearLayout qrScan = (LinearLayout) conentView.findViewById(R.id.pop_find_friends);
        LinearLayout search = (LinearLayout) conentView.findViewById(R.id.pop_new_club);
        LinearLayout setting = (LinearLayout) conentView.findViewById(R.id.pop_qr_scan);

        qrScan.setOnClickListener(this);
        search.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Each call flips the state, so the same button can both open and close the menu.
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
            // The pop_find_friends row triggers onMotoResetClick, pop_new_club triggers
            // onTypeResetClick and pop_qr_scan triggers onSearchClick.
            case R.id.pop_find_friends:
                listener.onMotoResetClick();
                break;
            case R.id.pop_new_club:
                listener.onTypeResetClick();
                break;
            case R.id.pop_qr_scan:
                listener.onSearchClick();
                break;
            default:
                break;
        }
        // The popup closes after any click, including ids that match none of the cases.
        this.dismiss();
    }

    /**
     * Package-private, so listeners must come from this package; the constructor stores it without
     * a null check and onClick calls it directly.
     */
    interface ShopSettingClickListener {
        void onMotoResetClick();

        void onTypeResetClick();

        void onSearchClick();
    }
}
