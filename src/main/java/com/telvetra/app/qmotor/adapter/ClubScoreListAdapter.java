/*
 * Renders club members as item_club_score_list rows with an avatar, a nickname and a level badge.
 * Avatars are loaded through GlideAvatarUtils, and the badge image is chosen from the member's
 * integer level. Each row keeps its widgets in a ViewHolder on the view tag. Every bind sets all
 * three widgets, since recycled rows still carry the previous member's values.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubMember;

import java.util.List;

public class ClubScoreListAdapter extends BaseAdapter {
	private List<ClubMember> datalist;
	private Context context;

	public ClubScoreListAdapter(Context context, List<ClubMember> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so no row is requested.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ClubMember getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Delegates to BaseAdapter, which reports a single view type, so any recycled row can be
		// reused for any member.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubMember item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_club_score_list, null);
			holder.mber_avatar = (CircularImage) convertView.findViewById(R.id.score_user_avatar);
			holder.mber_name = (TextView) convertView.findViewById(R.id.score_user_name);
			holder.mber_icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GlideAvatarUtils.setAvatar(context, item.getAvatar(), holder.mber_avatar);
		holder.mber_name.setText(item.getNickName());

		// Levels 8 down to 1 each map to one badge: 8, 7 and 6 to the best, better and good icons,
		// and 5 through 1 to the matching star icon. Any other value, such as 0 or 9, hides the
		// badge with GONE so it takes no space.
		if(item.getLevel() == 8){
			// Visibility is restored on each match because a recycled row may have been hidden by
			// a member outside 1 to 8.
			holder.mber_icon.setVisibility(View.VISIBLE);
			holder.mber_icon.setImageResource(R.drawable.icon_lever_best);
		}else if(item.getLevel() == 7){
			holder.mber_icon.setVisibility(View.VISIBLE);
			holder.mber_icon.setImageResource(R.drawable.icon_lever_better);
		}else if(item.getLevel() == 6){
			holder.mber_icon.setVisibility(View.VISIBLE);
			holder.mber_icon.setImageResource(R.drawable.icon_lever_good);
		}else if(item.getLevel() == 5){
			holder.mber_icon.setVisibility(View.VISIBLE);
			holder.mber_icon.setImageResource(R.drawable.icon_lever_star5);
		}else if(item.getLevel() == 4){
			holder.mber_icon.setVisibility(View.VISIBLE);
			holder.mber_icon.setImageResource(R.drawable.icon_lever_star4);
		}else if(item.getLevel() == 3){
			holder.mber_icon.setVisibility(View.VISIBLE);
			holder.mber_icon.setImageResource(R.drawable.icon_lever_star3);
		}else if(item.getLevel() == 2){
			holder.mber_icon.setVisibility(View.VISIBLE);
			holder.mber_icon.setImageResource(R.drawable.icon_lever_star2);
		}else if(item.getLevel() == 1){
			holder.mber_icon.setVisibility(View.VISIBLE);
			holder.mber_icon.setImageResource(R.drawable.icon_lever_star1);
		}else{
			holder.mber_icon.setVisibility(View.GONE);
		}
		return convertView;
	}


	private class ViewHolder {
		CircularImage mber_avatar;
		TextView mber_name;
		ImageView mber_icon;
	}
}
