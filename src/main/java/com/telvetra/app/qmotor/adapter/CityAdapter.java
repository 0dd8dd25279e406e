/*
 * Shows the city names of a Cityinfo list in one text row each and colours the row whose position
 * equals the static SelectAreaWindow.cityPos. The highlight is decided at bind time, so a change
 * to cityPos shows only after the rows are bound again.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.telvetra.app.qmotor.ui.find.SelectAreaWindow;

import java.util.List;

/**
 * City column of SelectAreaWindow. The row at SelectAreaWindow.cityPos is highlighted.
 */
public class CityAdapter extends BaseAdapter {

	/** Text colour of the chosen row. */
	private static final int SELECTED_COLOR = 0xFF1E88E5;

	private Context context;
	private List<Cityinfo> datalist;

	public CityAdapter(Context context, List<Cityinfo> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Cityinfo getItem(int position) {
		return datalist.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area_city, null);
			holder.name = (TextView) convertView.findViewById(R.id.area_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(datalist.get(position).getCity_name());
		// Both colours are set on every bind, because a recycled row could still carry the
		// highlight of the row it showed before; e.g. with cityPos 2, only position 2 gets
		// SELECTED_COLOR and every other row the text_black resource.
		holder.name.setTextColor(position == SelectAreaWindow.cityPos
				? SELECTED_COLOR : context.getResources().getColor(R.color.text_black));
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
