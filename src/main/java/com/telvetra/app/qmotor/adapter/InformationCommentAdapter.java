/*
 * Builds comment rows from InformationCommentBean items: avatar from the item's url, author name,
 * an optional star rating, the content and a relative creation time. The rating text decides
 * whether the stars appear at all. Every bind sets each child view again, since rows are recycled
 * through a ViewHolder cached in the view tag.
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
import com.telvetra.app.qmotor.modle.get.InformationCommentBean;

import java.util.List;

/**
 * Comments on an article, an evaluation, an activity or a user: author, rating when there is
 * one, content and time.
 */
public class InformationCommentAdapter extends BaseAdapter {

	private Context context;
	private List<InformationCommentBean> datalist;

	public InformationCommentAdapter(Context context, List<InformationCommentBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public InformationCommentBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is fetched once per bind; getView needs a non-null list and a valid position,
		// even though getCount treats a null list as empty.
		InformationCommentBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_information_comment, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.info_comment_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.info_comment_name);
			holder.rating = (RatingBar) convertView.findViewById(R.id.info_comment_rating);
			holder.content = (TextView) convertView.findViewById(R.id.info_comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.info_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GlideAvatarUtils.setAvatar(context, item.getUrl(), holder.avatar);
		holder.name.setText(item.getAuthorName());
		// Article comments are sent with an empty rating; only rated comments show stars.
		float rating;
		// Any failure to parse, such as empty or null text, is caught and mapped to -1 so it takes
		// the hidden branch; e.g. "3" shows three stars and "abc" hides the bar.
		try {
			rating = Float.parseFloat(item.getRating());
		} catch (Exception e) {
			rating = -1;
		}
		// Negative values are hidden too, and both branches set the visibility so a recycled row
		// that showed stars does not keep them.
		if (rating < 0) {
			holder.rating.setVisibility(View.GONE);
		} else {
			holder.rating.setVisibility(View.VISIBLE);
			holder.rating.setRating(rating);
		}
		holder.content.setText(item.getContent());
		holder.time.setText(TimeMangerUtil.friendsCirclePastDate(item.getCreateTime()));
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name, content, time;
		RatingBar rating;
	}
}
