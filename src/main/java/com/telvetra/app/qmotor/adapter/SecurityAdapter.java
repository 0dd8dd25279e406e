/*
 * Shows insurance orders as rows with picture, product names, creation time, order number, total
 * fee and an action button whose label depends on the order state. A tap on that button is sent to
 * the OrderListener with the row position. The constructor does not take the listener, so it must
 * be supplied through setOrderListener before any button is tapped, since the click calls it
 * directly.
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
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.SecurityBean;

import java.util.List;

public class SecurityAdapter extends BaseAdapter {

	private Context context;
	private List<SecurityBean> datalist;
	/**
	 * Stays null until setOrderListener is called.
	 */
	private OrderListener listener = null;

	public SecurityAdapter(Context context, List<SecurityBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public SecurityBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SecurityBean itemData = datalist.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_insurance_order_list, null);
			viewHolder.sub_icon = (ImageView) convertView.findViewById(R.id.order_icon);
			viewHolder.insurance_detail_name = (TextView) convertView.findViewById(R.id.insurance_detail_name);
			viewHolder.insuranceName = (TextView) convertView.findViewById(R.id.insurance_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.orderNum = (TextView) convertView.findViewById(R.id.order_num);
			viewHolder.price = (TextView) convertView.findViewById(R.id.order_total_fee);
			viewHolder.tvButton = (TextView) convertView.findViewById(R.id.orderButton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Glide.with(context).load(itemData.getPic()).dontAnimate().placeholder(R.drawable.load_err_app_logo).into(viewHolder.sub_icon);
		viewHolder.price.setText("￥" + itemData.getTotal_fee());
		viewHolder.insuranceName.setText(itemData.getInsurance_name());
		viewHolder.insurance_detail_name.setText(itemData.getInsurance_detail_title());
		viewHolder.time.setText(itemData.getCreate_time());
		// getSt() must be non-null. Only the exact state "NEW" shows the pay label "去支付"; any
		// other state, including lowercase "new", shows "查看物流".
		if (itemData.getSt().equals("NEW")) {
			viewHolder.tvButton.setText("去支付");
		} else {
			viewHolder.tvButton.setText("查看物流");
		}
		viewHolder.orderNum.setText("订单号:" + itemData.getOrder_no());
		
		// A new listener is set on each bind so a recycled button reports this row's position.
		viewHolder.tvButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOrderPosition(position);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		ImageView sub_icon;
		TextView insuranceName;
		TextView insurance_detail_name;
		TextView time;
		TextView orderNum;
		TextView price;
		TextView tvButton;
	}
	
	/**
	 * Clicks read the field when they happen, so rows already on screen use a listener set after
	 * the adapter was attached.
	 */
	public void setOrderListener(OrderListener listener) {
		this.listener = listener;
	}

	public interface OrderListener {
		public void onOrderPosition(int position);
	}

}
