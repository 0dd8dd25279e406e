/*
 * Fills the item_find_universal_item layout with club search results: logo, title, member count,
 * description and membership fee. The layout is also used by other lists, so this adapter hides
 * the first address line and the rating bar, shows the second address line and the location
 * button, and sets the text colours on every bind. Rows are recycled through a ViewHolder stored
 * on the view's tag.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubSearchBean;

import java.util.List;

public class ClubSearchAdapter extends BaseAdapter {
	private List<ClubSearchBean> datalist;
	private Context context;

	public ClubSearchAdapter(Context context, List<ClubSearchBean> datalist) {
		this.context = context;
		this.datalist = datalist;

	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never reached with it.
		return datalist == null ? 0 : datalist.size();

	}

	@Override
	public ClubSearchBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClubSearchBean item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_find_universal_item, null);

			holder.title = (TextView) convertView.findViewById(R.id.item_find_name);
			holder.desc = (TextView) convertView.findViewById(R.id.item_find_desc);
			holder.addr = (TextView) convertView.findViewById(R.id.item_find_addr);
			holder.addr2 = (TextView) convertView.findViewById(R.id.item_find_addr2);
			holder.time = (TextView) convertView.findViewById(R.id.item_find_time);
			holder.rating = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_find_icon);
			holder.locBtn = (ImageButton) convertView.findViewById(R.id.item_find_site_loc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// dontAnimate switches off Glide's transition for recycled rows, and the app-logo
		// placeholder shows while the club picture loads.
		Glide.with(context).load(item.getPic()).dontAnimate().placeholder(R.drawable.load_err_app_logo).into(holder.icon);
		holder.title.setText(item.getTitle());
		holder.addr.setVisibility(View.GONE);
		holder.addr2.setVisibility(View.VISIBLE);
		// The second address line carries the member count, so 25 members give "目前25人".
		holder.addr2.setText("目前" + item.getMember_num() + "人");
		holder.addr2.setTextColor(context.getResources().getColor(R.color.item_car_rent_desc));
		holder.desc.setText(item.getDescription());
		holder.desc.setTextColor(context.getResources().getColor(R.color.item_fix_help_comments));
		// The time field is reused for the membership fee, so a fee of 100 gives "会费：100元".
		holder.time.setText("会费：" + item.getFee() + "元");
		holder.time.setTextColor(context.getResources().getColor(R.color.item_car_rent_price));

		// In this list the location button is shown and the star rating is hidden, whereas
		// FindCommonAdapter uses the same layout with the button hidden.
		holder.locBtn.setVisibility(View.VISIBLE);
		holder.rating.setVisibility(View.GONE);

		return convertView;
	}
	
	private class ViewHolder {
		TextView title, addr, desc, time,addr2;
		ImageView icon;
		RatingBar rating;
		ImageButton locBtn;
	}
}
