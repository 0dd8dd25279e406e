/*
 * Lists FixDetailItemBean entries as numbered rows with an optional comment line underneath. The
 * number comes from the row position, not from the item, so it always counts from 1 in list order.
 * Rows reuse their views through a ViewHolder kept on the tag.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FixDetailItemBean;

import java.util.List;

/**
 * Care items of one maintenance record, numbered, with their comment.
 */
public class FixDetailAdapter extends BaseAdapter {

	private Context context;
	private List<FixDetailItemBean> datalist;

	public FixDetailAdapter(Context context, List<FixDetailItemBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public FixDetailItemBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FixDetailItemBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fix_detail, null);
			holder.name = (TextView) convertView.findViewById(R.id.fix_item_name);
			holder.comment = (TextView) convertView.findViewById(R.id.fix_item_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position is zero-based, hence the +1: the item at position 0 reads "1. " followed by its
		// name.
		holder.name.setText((position + 1) + ". " + item.getName());
		// A comment that is empty, null or the literal text "null" hides the line; any other text
		// is shown, and the visibility is set both ways because recycled rows keep their last
		// state.
		if (TextUtils.isEmpty(item.getComment()) || "null".equals(item.getComment())) {
			holder.comment.setVisibility(View.GONE);
		} else {
			holder.comment.setVisibility(View.VISIBLE);
			holder.comment.setText(item.getComment());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name, comment;
	}
}
