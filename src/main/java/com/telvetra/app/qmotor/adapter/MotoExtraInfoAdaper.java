/*
 * Binds each MotoExtraInfoBean to a two-column item_moto_extra_info row, choosing which bean
 * fields form the value from its type string. Rows are reused through a ViewHolder kept in the
 * view tag.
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
import com.telvetra.app.qmotor.modle.get.MotoExtraInfoBean;

import java.util.List;

/**
 * Name and value rows of a motorcycle model's extra info. The value depends on the type:
 * parameters and equipment show their value, parts their lifespan, care items their intervals.
 */
public class MotoExtraInfoAdaper extends BaseAdapter {

	private Context context;
	private List<MotoExtraInfoBean> datalist;

	public MotoExtraInfoAdaper(Context context, List<MotoExtraInfoBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public MotoExtraInfoBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MotoExtraInfoBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_moto_extra_info, null);
			holder.name = (TextView) convertView.findViewById(R.id.extra_info_name);
			holder.value = (TextView) convertView.findViewById(R.id.extra_info_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getName());
		// The literal sits on the left of equals, so a null type falls through to the else branch
		// instead of throwing.
		if ("parts".equals(item.getType())) {
			holder.value.setText("寿命: " + item.getLifespan());
		} else if ("cares".equals(item.getType())) {
			// Example: a time interval of 6 and a mileage interval of 5000 give 建议间隔: 6 / 5000km;
			// the time part gets no unit here, so any unit must come in the value itself.
			holder.value.setText("建议间隔: " + item.getSuggest_time_interval() + " / "
					+ item.getSuggest_mile_interval() + "km");
		} else {
			// Every other type, including null or an unknown one, shows getValue() unchanged.
			holder.value.setText(item.getValue());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name, value;
	}
}
