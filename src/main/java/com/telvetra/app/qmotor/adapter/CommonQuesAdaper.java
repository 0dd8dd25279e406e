/*
 * Turns LegalHelpBean items into question rows with a title, a description and an answer count.
 * Rows are inflated once and reused through a ViewHolder kept in the view tag, and every bind
 * rewrites all three text fields from the item at that position.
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
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;

import java.util.List;

/**
 * Common questions: title, short description and answer count.
 */
public class CommonQuesAdaper extends BaseAdapter {

	private Context context;
	private List<LegalHelpBean> datalist;

	public CommonQuesAdaper(Context context, List<LegalHelpBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public LegalHelpBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LegalHelpBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_common_question, null);
			holder.title = (TextView) convertView.findViewById(R.id.common_ques_title);
			holder.desc = (TextView) convertView.findViewById(R.id.common_ques_desc);
			holder.count = (TextView) convertView.findViewById(R.id.common_ques_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		holder.desc.setText(item.getDescription());
		// Concatenating the count with the fixed suffix yields a String, so setText never receives
		// a bare int that it would treat as a string resource id; e.g. a count of 3 shows 3
		// followed by the suffix.
		holder.count.setText(item.getComment_count() + "回答");
		return convertView;
	}

	private class ViewHolder {
		TextView title, desc, count;
	}
}
