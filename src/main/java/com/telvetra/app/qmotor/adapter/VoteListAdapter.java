/*
 * Binds vote records to rows showing the vote name, its description and its date. Rows are
 * recycled through a ViewHolder in the view tag, and all three texts are overwritten on each bind
 * so no stale text remains.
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
import com.telvetra.app.qmotor.modle.get.VoteList;

import java.util.List;

/**
 * Votes of an activity: name, description and vote date.
 */
public class VoteListAdapter extends BaseAdapter {

	private Context context;
	private List<VoteList> datalist;

	public VoteListAdapter(Context context, List<VoteList> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public VoteList getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteList item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vote_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.vote_name);
			holder.desc = (TextView) convertView.findViewById(R.id.vote_desc);
			holder.time = (TextView) convertView.findViewById(R.id.vote_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set exactly as the bean returns them, with no date parsing or
		// truncation.
		holder.name.setText(item.getVoteName());
		holder.desc.setText(item.getVotedesc());
		holder.time.setText(item.getVoteTime());
		return convertView;
	}

	private class ViewHolder {
		TextView name, desc, time;
	}
}
