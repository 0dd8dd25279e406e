/*
 * Binds each LegalHelpBean to an item_my_legal_help row of four text fields, reusing rows through
 * a ViewHolder in the view tag. Values are shown as the bean holds them; only the comment count
 * gets a suffix.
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
 * The user's own legal aid requests: title, description, time and comment count.
 */
public class MyLegalHelpAdaper extends BaseAdapter {

	private Context context;
	private List<LegalHelpBean> datalist;

	public MyLegalHelpAdaper(Context context, List<LegalHelpBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView, which index the list directly, are
		// never asked for a row.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_legal_help, null);
			holder.title = (TextView) convertView.findViewById(R.id.my_legal_title);
			holder.desc = (TextView) convertView.findViewById(R.id.my_legal_desc);
			holder.time = (TextView) convertView.findViewById(R.id.my_legal_time);
			holder.count = (TextView) convertView.findViewById(R.id.my_legal_comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		holder.desc.setText(item.getDescription());
		// createtime is displayed raw, unlike the adapters here that pass times through
		// TimeMangerUtil, so its format comes straight from the bean.
		holder.time.setText(item.getCreatetime());
		// Example: a comment count of 5 shows 5评论; the count is concatenated as the bean gives it.
		holder.count.setText(item.getComment_count() + "评论");
		return convertView;
	}

	private class ViewHolder {
		TextView title, desc, time, count;
	}
}
