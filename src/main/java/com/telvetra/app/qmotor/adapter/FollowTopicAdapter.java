/*
 * Displays FollowTopic replies as rows with the replier's avatar and nickname, a floor label, the
 * content and a relative time. The replier data comes from the item's getParter object, which may
 * be absent. Floor labels come from the list position, so they follow the order of the list as
 * given. View lookups are cached once per row in a ViewHolder kept as the view tag.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FollowTopic;

import java.util.List;

/**
 * Replies to a forum topic: replier, floor number, content and time.
 */
public class FollowTopicAdapter extends BaseAdapter {

	private Context context;
	private List<FollowTopic> datalist;

	public FollowTopicAdapter(Context context, List<FollowTopic> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public FollowTopic getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowTopic item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_follow_topic, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.follow_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.follow_name);
			holder.floor = (TextView) convertView.findViewById(R.id.follow_floor);
			holder.content = (TextView) convertView.findViewById(R.id.follow_content);
			holder.time = (TextView) convertView.findViewById(R.id.follow_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Without a replier the name is emptied so a recycled row does not show the previous
		// reply's author, and the avatar call is given a null url.
		if (item.getParter() != null) {
			GlideAvatarUtils.setAvatar(context, item.getParter().getAvatar(), holder.avatar);
			holder.name.setText(item.getParter().getNickName());
		} else {
			GlideAvatarUtils.setAvatar(context, null, holder.avatar);
			holder.name.setText("");
		}
		// The floor is position plus one, so the first reply reads 1 with the floor suffix and the
		// tenth reads 10.
		holder.floor.setText((position + 1) + "楼");
		holder.content.setText(item.getContent());
		holder.time.setText(TimeMangerUtil.friendsCirclePastDate(item.getCreateTime()));
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name, floor, content, time;
	}
}
