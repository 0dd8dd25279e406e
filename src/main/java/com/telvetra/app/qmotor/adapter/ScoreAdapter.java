/*
 * Binds a list of club members to ranking rows. Each row shows a rank taken from the row's
 * position, the member's avatar loaded through GlideAvatarUtils, the nickname and the score. Rows
 * are recycled through a ViewHolder stored as the view's tag, so findViewById runs only when a row
 * is first inflated.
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
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubMember;

import java.util.List;

/**
 * Club score ranking: rank (list order), avatar, nickname and score.
 */
public class ScoreAdapter extends BaseAdapter {

	private Context context;
	private List<ClubMember> datalist;

	public ScoreAdapter(Context context, List<ClubMember> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty ranking rather than failing.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ClubMember getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubMember item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_score, null);
			holder.rank = (TextView) convertView.findViewById(R.id.score_rank);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.score_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.score_name);
			holder.score = (TextView) convertView.findViewById(R.id.score_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rank is the position plus one, so the third row (position 2) shows 3. Nothing here sorts
		// by score; the rank is only as right as the order of the list passed in.
		holder.rank.setText(String.valueOf(position + 1));
		GlideAvatarUtils.setAvatar(context, item.getAvatar(), holder.avatar);
		holder.name.setText(item.getNickName());
		// The score is printed as returned, followed by a fixed unit character, with no number
		// formatting.
		holder.score.setText(item.getScore() + "分");
		return convertView;
	}

	/**
	 * Caches the four child views of a row, so rebinding a recycled row only sets data.
	 */
	private class ViewHolder {
		TextView rank, name, score;
		CircularImage avatar;
	}
}
