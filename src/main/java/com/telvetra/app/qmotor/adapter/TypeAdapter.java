/*
 * Lists a string array of choices and colours the chosen one. The type given at construction fixes
 * which static index of SelectTypeWindow is compared, and that index is read again on every bind.
 * Changing typePos or scalePos therefore needs a refresh of the adapter before the colour moves.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.find.SelectTypeWindow;

/**
 * Choices of SelectTypeWindow. With type "TypeBtn" the row at SelectTypeWindow.typePos is
 * highlighted, with any other type the row at scalePos.
 */
public class TypeAdapter extends BaseAdapter {

	/** Text colour of the chosen row. */
	private static final int SELECTED_COLOR = 0xFF1E88E5;

	private Activity context;
	private String[] datalist;
	/**
	 * Compared by value with TextUtils.equals, so a null type falls through to scalePos.
	 */
	private String type;

	public TypeAdapter(Activity context, String[] datalist, String type) {
		this.context = context;
		this.datalist = datalist;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows.
		return datalist == null ? 0 : datalist.length;
	}

	@Override
	public String getItem(int position) {
		return datalist[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_type, null);
			holder.name = (TextView) convertView.findViewById(R.id.select_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row text is the array element itself; getItem returns the same string.
		holder.name.setText(datalist[position]);
		int selected = TextUtils.equals(type, "TypeBtn") ? SelectTypeWindow.typePos : SelectTypeWindow.scalePos;
		// The colour is set in both cases so a recycled row loses a highlight it showed earlier.
		holder.name.setTextColor(position == selected
				? SELECTED_COLOR : context.getResources().getColor(R.color.text_black));
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
