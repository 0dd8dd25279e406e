/*
 * Lists shop orders. Each row shows the first goods picture, seller name, order time, a state
 * label, order number and total price. The order state string picks the label and decides whether
 * an action button shows. A tap on that button reports only the row position to an OrderListener.
 * Rows are recycled through a ViewHolder tag.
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
import com.telvetra.app.qmotor.shop.data.CarGoodsDetails;
import com.telvetra.app.qmotor.shop.data.OrderListData;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private List<OrderListData> datalist;
	private Context context;
	private OrderListener listener = null;

	public OrderAdapter(Context context, List<OrderListData> datalist,
			OrderListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return null == datalist ? 0 : datalist.size();
	}

	@Override
	public OrderListData getItem(int position) {
		return datalist.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View hvView, ViewGroup arg2) {
		final OrderListData myInfo = datalist.get(position);
		ViewHolder viewholder;
		if (null == hvView) {
			viewholder = new ViewHolder();
			hvView = LayoutInflater.from(context).inflate(
					R.layout.item_order_list, null);
			viewholder.sub_icon = (ImageView) hvView
					.findViewById(R.id.order_icon);
			viewholder.sub_name = (TextView) hvView
					.findViewById(R.id.order_shop_name);
			viewholder.sub_time = (TextView) hvView
					.findViewById(R.id.order_date);
			viewholder.order_state = (TextView) hvView
					.findViewById(R.id.order_state);
			viewholder.orderNum = (TextView) hvView
					.findViewById(R.id.order_number);
			viewholder.orderMoney = (TextView) hvView
					.findViewById(R.id.order_total_fee);
			viewholder.tvButton = (TextView) hvView
					.findViewById(R.id.orderButton);
			hvView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) hvView.getTag();
		}

		// getGoods() must hold at least one item, and only the first item's picture stands for the
		// order.
		Glide.with(context)
				.load(((CarGoodsDetails) myInfo.getGoods().get(0)).getGoodsPic()).dontAnimate()
				.placeholder(R.drawable.load_err_app_logo)
				.into(viewholder.sub_icon);
		viewholder.sub_name.setText(myInfo.getSellerName());
		// substring(0, 16) cuts a time in the form "YYYY-MM-DD HH:MM:SS" down to "YYYY-MM-DD
		// HH:MM". Shorter strings throw StringIndexOutOfBoundsException.
		viewholder.sub_time.setText("下单时间:"
				+ myInfo.getCreateTime().substring(0, 16));
		// NEW shows a pay button and SHIPPED a logistics button. PAID hides the button, and any
		// other state is labelled completed with no button.
		if (myInfo.getOrderState().equals("NEW")) {
			viewholder.order_state.setText("未付款");
			viewholder.tvButton.setVisibility(View.VISIBLE);
			viewholder.tvButton.setText("去支付");
		} else if (myInfo.getOrderState().equals("PAID")) {
			viewholder.order_state.setText("已付款,待发货");
			viewholder.tvButton.setVisibility(View.GONE);
		} else if (myInfo.getOrderState().equals("SHIPPED")) {
			viewholder.order_state.setText("已付款,配送中");
			viewholder.tvButton.setVisibility(View.VISIBLE);
			viewholder.tvButton.setText("查看物流");
		} else {
			viewholder.order_state.setText("已完成");
			viewholder.tvButton.setVisibility(View.GONE);
		}
		viewholder.orderNum.setText(myInfo.getOrderNum());
		// The total is shown after a yuan sign exactly as given, with no number formatting.
		viewholder.orderMoney.setText("￥" + myInfo.getTotalPrice());
		// The listener gets only the position, so it reads the order through getItem(position) to
		// tell whether the tap meant pay or track.
		viewholder.tvButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onOrderPosition(position);
			}
		});
		return hvView;

	}

	private class ViewHolder {

		ImageView sub_icon;
		TextView sub_name;
		TextView sub_time;
		TextView order_state;
		TextView orderNum;
		TextView orderMoney;
		TextView tvButton;

	}

	/**
	 * The screen that owns the list implements this to act on the button.
	 */
	public interface OrderListener {

		void onOrderPosition(int position);
	}
}
