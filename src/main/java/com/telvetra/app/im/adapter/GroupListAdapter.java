package com.telvetra.app.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.im.domain.GroupBean;
import com.telvetra.app.qmotor.R;

import java.util.List;

/** My clubs: picture, name and tags. */
public class GroupListAdapter extends BaseAdapter {

	private final Context context;
	private final List<GroupBean> groups;

	public GroupListAdapter(Context context, List<GroupBean> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public GroupBean getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.im_row_group, parent, false);
		GroupBean group = getItem(position);
		Glide.with(context).load(group.pic).dontAnimate().placeholder(R.drawable.ease_defalut_group_icon)
				.error(R.drawable.ease_defalut_group_icon).into((ImageView) view.findViewById(R.id.avatar));
		((TextView) view.findViewById(R.id.name)).setText(group.group_name);
		TextView tags = (TextView) view.findViewById(R.id.group_tags);
		tags.setText(group.tags_arr == null ? "" : TextUtils.join("  ", group.tags_arr));
		return view;
	}
}
