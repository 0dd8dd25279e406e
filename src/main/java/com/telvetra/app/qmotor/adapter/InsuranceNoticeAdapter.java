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

import java.util.List;

/**
 * Notices or clauses of an insurance product: one title per row. The
 * title is kept in Cityinfo's city_name.
 */
public class InsuranceNoticeAdapter extends BaseAdapter {

	private Context context;
	private List<Cityinfo> datalist;

	public InsuranceNoticeAdapter(Context context, List<Cityinfo> datalist) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_insurance_notice, null);
			holder.title = (TextView) convertView.findViewById(R.id.insurance_notice_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(datalist.get(position).getCity_name());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
	}
}
