/*
 * Binds a list of SecurityListBean items into rows of a shared item layout, reshaping that layout
 * into a product entry: picture, title, a purchase count in the second address line and a
 * yen-prefixed starting price in the description line. Rows are built or recycled in getView
 * through a ViewHolder kept in the view's tag. Every bind sets each widget's text and visibility
 * again, because a recycled row still carries whatever the previous item left on it.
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
import com.telvetra.app.qmotor.modle.get.SecurityListBean;

import java.util.List;

public class PersonSecurityAdapter extends BaseAdapter {

	private Context context;
	private List<SecurityListBean> datalist;

	public PersonSecurityAdapter(Context context, List<SecurityListBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing; getItem
		// and getView read the list directly and rely on this count.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public SecurityListBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SecurityListBean itemData = datalist.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout parameters on the XML root are not
			// applied to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_find_universal_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_find_name);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.item_find_desc);
			viewHolder.addr = (TextView) convertView.findViewById(R.id.item_find_addr);
			viewHolder.addr2 = (TextView) convertView.findViewById(R.id.item_find_addr2);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_find_time);
			viewHolder.rating = (RatingBar) convertView.findViewById(R.id.ratingbar);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_find_icon);
			viewHolder.locBtn = (ImageButton) convertView.findViewById(R.id.item_find_site_loc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Glide.with(context).load(itemData.getPic()).dontAnimate().placeholder(R.drawable.load_err_app_logo).into(viewHolder.icon);
		viewHolder.title.setText(itemData.getTitle());
		// The first address line is removed and the second reused for the purchase count, so an
		// order count of 12 shows "12人购买".
		viewHolder.addr.setVisibility(View.GONE);
		viewHolder.addr2.setVisibility(View.VISIBLE);
		viewHolder.addr2.setText(itemData.getOrder_count() + "人购买");
		viewHolder.addr2.setTextColor(context.getResources().getColor(R.color.item_car_rent_desc));
		viewHolder.desc.setText("￥" + itemData.getStarting_investment());
		viewHolder.desc.setTextColor(context.getResources().getColor(R.color.item_car_rent_price));
		// Size 17 is in scaled pixels, the default unit of setTextSize(float).
		viewHolder.desc.setTextSize(17);
		// INVISIBLE keeps the time view's space in the row, unlike GONE used for the location
		// button and rating bar.
		viewHolder.time.setVisibility(View.INVISIBLE);
		viewHolder.locBtn.setVisibility(View.GONE);
		viewHolder.rating.setVisibility(View.GONE);

		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView desc;
		TextView addr;
		TextView addr2;
		TextView time;
		RatingBar rating;
		ImageButton locBtn;
		ImageView icon;
	}

}
