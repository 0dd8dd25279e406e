/*
 * Shows a single-list picker popup below an anchor, built from a string array and a type tag. The
 * tag sets the height (a third of the screen for "ScaleBtn", wrap-content otherwise) and which
 * static position a tap records: typePos for "TypeBtn", scalePos for anything else. A tap passes
 * the position and adapter to the caller's listener, records the position, redraws the list and
 * closes the popup. Each close restores activity alpha and calls the outside-touch listener.
 */
package com.telvetra.app.qmotor.ui.find;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.TypeAdapter;

public class SelectTypeWindow implements PopupWindow.OnDismissListener,AdapterView.OnItemClickListener{
	private Activity mActivity;
	private PopupWindow window;
	public ListView typeList;
	private TypeAdapter mAdapter;
	private String type;

	private OnTypeItemClickListener listener;
	public interface OnTypeItemClickListener{
		public void onTypeItemClick(int position,TypeAdapter mAdapter);
	}
	
	public interface onTouchSelectTypeWindowOutsideListener{
		void onTouchSelectTypeWindowOutside();
    }
	private onTouchSelectTypeWindowOutsideListener outSideListener;
	
	public void setOnTouchSelectTypeWindowOutsideListener(onTouchSelectTypeWindowOutsideListener outSideListener) {
		this.outSideListener = outSideListener;
	}
	
	/**
	 * Static and shared by all instances; -1 until a row is tapped.
	 */
	public static int typePos = -1;
	public static int scalePos = -1;

	public SelectTypeWindow(Activity activity,OnTypeItemClickListener listener,String[] typeData,String type){
		this.mActivity = activity;
		this.listener = listener;
		this.type = type;
		window = new PopupWindow(activity);
		window.setBackgroundDrawable(new ColorDrawable(0));
		View contentView = LayoutInflater.from(activity).inflate(R.layout.fix_help_type_dialog, null);
		
		typeList = (ListView)contentView.findViewById(R.id.type_list);
		mAdapter = new TypeAdapter(activity, typeData,type);
		typeList.setAdapter(mAdapter);
		typeList.setOnItemClickListener(this);

		window.setContentView(contentView);
		window.setWidth(ScreenUtils.getScreenW(activity));
		if(TextUtils.equals("ScaleBtn", type))
			window.setHeight(ScreenUtils.getScreenH(activity)/3);
		else
			window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setFocusable(true);
		window.setTouchable(true);
        //设置非PopUpWindow区域可触摸 
        window.setOutsideTouchable(true);
        window.setOnDismissListener(SelectTypeWindow.this);
	}
	
	@Override
	public void onDismiss() {
		backgroundAlpha(1);
	    // outSideListener must be set before any dismissal, since every close calls it.
	    outSideListener.onTouchSelectTypeWindowOutside();
	}
	
	public void showAsBelow(View anchor){
		// Opens 2 pixels below the anchor, then sets focus and outside-touch again and updates the
		// visible popup.
		window.showAsDropDown(anchor, 0, 2);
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
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener runs before typePos or scalePos is updated, so it still sees the previous
		// selection in those fields.
		listener.onTypeItemClick(position, mAdapter);
		// Any tag other than "TypeBtn", including "ScaleBtn", records into scalePos.
		if(TextUtils.equals(type, "TypeBtn"))
			typePos = position;
		else
			scalePos = position;
		mAdapter.notifyDataSetChanged();
		dissmiss();
	}

	
}
