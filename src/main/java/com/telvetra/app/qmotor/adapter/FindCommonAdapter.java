/*
 * Fills the item_find_universal_item layout for several find screens, with the branch chosen once
 * per adapter by the type string given at construction. "near_by_cars" and "club_search" rows show
 * a picture, a distance or address, and the owner's nickname. "fix_help" and "car_rent" rows show
 * a shop picture, a description, a distance, a comment count and a star rating. For any other type
 * only the title is set. Rows are recycled through a ViewHolder on the view tag.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;

import java.util.List;

public class FindCommonAdapter extends BaseAdapter {
	private List<FindCommonBean> datalist;
	private Context context;
	/**
	 * Compared with equals on every bind, so it must not be null; the constructor replaces the
	 * empty default with the caller's value.
	 */
	private String type = "";

	public FindCommonAdapter(Context context, List<FindCommonBean> datalist,
			String type) {
		this.context = context;
		this.datalist = datalist;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public FindCommonBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FindCommonBean item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_find_universal_item, null);

			holder.title = (TextView) convertView
					.findViewById(R.id.item_find_name);
			holder.desc = (TextView) convertView
					.findViewById(R.id.item_find_desc);
			holder.addr = (TextView) convertView
					.findViewById(R.id.item_find_addr);
			holder.addr2 = (TextView) convertView
					.findViewById(R.id.item_find_addr2);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_find_time);
			holder.rating = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_find_icon);
			holder.locBtn = (ImageButton) convertView
					.findViewById(R.id.item_find_site_loc);//地理位置

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// The title is set before branching, so rows of every type show the name.
		holder.title.setText(item.getName());
		if (type.equals("near_by_cars")||type.equals("club_search")){
			Glide.with(context).load(item.getUrl()).dontAnimate()
					.placeholder(R.drawable.load_err_app_logo).into(holder.icon);
			holder.title.setText(item.getName());
			// Near-by car rows show the distance, e.g. "距离3.2km", plus a relative time for the
			// last position update from TimeMangerUtil. Club search rows show the address in that
			// line instead.
			if(type.equals("near_by_cars")){
				holder.addr.setText("距离" + item.getDistance() + "km");
				holder.time.setText(TimeMangerUtil.friendsCirclePastDate(item
						.getLat_long_update_time()));
				holder.time.setTextColor(context.getResources().getColor(
						R.color.item_car_rent_desc));
			}else{
				holder.addr.setText(item.getAddress());
			}
			holder.addr.setTextColor(context.getResources().getColor(
					R.color.text_grey));
			// The description line is used as the owner label, "群主:" followed by the nickname, in
			// dark red.
			holder.desc.setText("群主:" + item.getNickName());
			holder.desc.setTextColor(context.getResources().getColor(
					R.color.dark_red));
			holder.locBtn.setVisibility(View.GONE);
			holder.rating.setVisibility(View.GONE);
		} else if (type.equals("fix_help") || type.equals("car_rent")) {
			// Fix-help rows load the item URL, while car-rent rows load the merchant picture; both
			// use the shop_4s_logo placeholder while loading.
			if (type.equals("fix_help")) {
				Glide.with(context).load(item.getUrl()).dontAnimate()
						.placeholder(R.drawable.shop_4s_logo)
						.into(holder.icon);
			} else {
				Glide.with(context).load(item.getMerchant_pic()).dontAnimate()
						.placeholder(R.drawable.shop_4s_logo)
						.into(holder.icon);
			}
			holder.desc.setText(item.getDesc());
			holder.desc.setTextColor(context.getResources().getColor(
					R.color.text_grey));
			// TextUtils.isEmpty covers both null and "", so a missing distance shows as "距离：0km"
			// rather than "距离：km" or "距离：nullkm".
			if(TextUtils.isEmpty(item.getDistance())){
				holder.addr.setText("距离：0km");
			}else{
				holder.addr.setText("距离：" + item.getDistance() + "km");
			}
			holder.addr.setTextColor(context.getResources().getColor(
					R.color.text_grey));

			// The time field holds the comment count, so 5 comments give "5人参与评论".
			holder.time.setText(item.getCommentNum()+  "人参与评论");
			holder.time.setTextColor(context.getResources().getColor(
					R.color.dark_red));
			// The rating string is parsed and rounded to set how many stars are filled, so "3.6"
			// gives 4. A null rating throws NullPointerException and a non-numeric one throws
			// NumberFormatException.
			float starNum = Float.valueOf(item.getRating());
			holder.rating.setRating(Math.round(starNum));
			holder.locBtn.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView title, addr,comment_num, desc, time,addr2;;
		ImageView icon;
		RatingBar rating;
		ImageButton locBtn;
	}
}
