/*
 * Shows member tiles in item_emchat_members. A member whose avatar value is the literal
 * "AddButton" or "DeleteButton" is drawn as a plus or minus tile instead of a photo. The
 * adapterMode passed to the constructor decides what the small state icon means: mode 1 shows a
 * level badge, and any other mode shows the icon only for managers. Rows are recycled through a
 * ViewHolder on the view tag, so both the avatar and the icon are reset on every bind.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubMember;

import java.util.List;

public class EmMembersAdapter extends BaseAdapter {
	private List<ClubMember> datalist;
	private Context context;

	/**
	 * Set only through the constructor; 1 selects level badges, and any other value selects the
	 * manager marker.
	 */
	private int adapterMode = 1;
	
	public EmMembersAdapter(Context context, List<ClubMember> datalist,int adapterMode) {
		this.context = context;
		this.datalist = datalist;
		this.adapterMode = adapterMode;
	}

	@Override
	public int getCount() {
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
		// BaseAdapter reports one view type, so add, delete and member tiles all share recycled
		// rows, which is why getView resets the avatar state in every branch.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubMember item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_emchat_members, null);
			holder.mber_avatar = (CircularImage) convertView.findViewById(R.id.mber_avatar);
			holder.mber_name = (TextView) convertView.findViewById(R.id.mber_name);
			holder.mber_icon = (ImageView) convertView.findViewById(R.id.club_member_state_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Matching on the avatar string means a member whose avatar equals either marker is drawn
		// as a button; a null avatar throws here.
		if(item.getAvatar().equals("AddButton")){
			// Clearing Glide first cancels any load still pending for this recycled view, so a
			// late member photo cannot be drawn over the button. The image drawable is then
			// emptied so only the background icon shows.
			Glide.clear(holder.mber_avatar);
			holder.mber_avatar.setImageDrawable(null);
			holder.mber_avatar.setBackgroundResource(R.drawable.em_members_add);
		}else if(item.getAvatar().equals("DeleteButton")){
			Glide.clear(holder.mber_avatar);
			holder.mber_avatar.setImageDrawable(null);
			holder.mber_avatar.setBackgroundResource(R.drawable.em_members_minus);
		}else{
			// Removes any plus or minus background left over from when this recycled view showed a
			// button tile.
			holder.mber_avatar.setBackgroundResource(0);
			GlideAvatarUtils.setAvatar(context, item.getAvatar(), holder.mber_avatar);
		}
		
		holder.mber_name.setText(item.getNickName());
		
		// Mode 1 uses the same level-to-badge mapping as the score list: 8 to 1 each get a badge,
		// and any other level hides the icon.
		if(adapterMode == 1){
		if(item.getLevel() == 8){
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
		}else{
			// In other modes the icon keeps whatever image the layout gives it, and only its
			// visibility follows the manager flag.
			if(item.getIsManager()){
				holder.mber_icon.setVisibility(View.VISIBLE);
			}else{
				holder.mber_icon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		CircularImage mber_avatar;
		TextView mber_name;
		ImageView mber_icon;
	}
}
