/*
 * Feeds a list view with comment rows built from CareShopCommentsBean items. getView inflates a
 * row once, caches its child views in a ViewHolder stored as the row's tag, and on every bind
 * fills avatar, name, stars, content and a relative time from the item at that position. The list
 * is held by reference, so changes made to it show up the next time rows are bound.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.CareShopCommentsBean;

import java.util.List;

/**
 * Comments on a shop, repair site or legal aid: author, rating, content and time.
 */
public class CareCommentAdapter extends BaseAdapter {

	private Context context;
	private List<CareShopCommentsBean> datalist;

	public CareCommentAdapter(Context context, List<CareShopCommentsBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows; getItem and getView
		// still need a non-null list.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CareShopCommentsBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CareShopCommentsBean item = datalist.get(position);
		ViewHolder holder;
		// A new row view is inflated only when no recycled one is offered; a recycled row brings
		// its holder back through getTag, so the findViewById lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_care_comment, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.care_comment_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.care_comment_name);
			holder.rating = (RatingBar) convertView.findViewById(R.id.care_comment_rating);
			holder.content = (TextView) convertView.findViewById(R.id.care_comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.care_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GlideAvatarUtils.setAvatar(context, item.getPortrait_file(), holder.avatar);
		holder.name.setText(item.getAuthor_name());
		// The stars are set on every bind, shown or hidden, because a recycled row may still hold
		// the state of an earlier item.
		setRating(holder.rating, item.getRating());
		holder.content.setText(item.getContent());
		holder.time.setText(TimeMangerUtil.friendsCirclePastDate(item.getCreate_time()));
		return convertView;
	}

	/** Shows the stars for a numeric rating and hides them when there is none. */
	private void setRating(RatingBar bar, String rating) {
		float value;
		// Any parse failure, from null or non-numeric text, becomes -1 and falls into the hidden
		// branch; e.g. "4.5" shows four and a half stars, while "" hides the bar.
		try {
			value = Float.parseFloat(rating);
		} catch (Exception e) {
			value = -1;
		}
		if (value < 0) {
			bar.setVisibility(View.GONE);
		} else {
			bar.setVisibility(View.VISIBLE);
			bar.setRating(value);
		}
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name, content, time;
		RatingBar rating;
	}
}
