/*
 * Lists the goods of a batch order grouped by seller, one row per CarGoodsDetails. Rows sharing a
 * getHeader value must be contiguous: the first row of each run shows the seller header, the last
 * shows a memo footer, and rows in between show only the goods. Tapping a footer's memo field
 * hands its EditText and the group's header value to MemoListener, which handles memo entry for
 * that group.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.shop.data.CarGoodsDetails;

import java.util.List;

public class BatchOrderAdapter extends BaseAdapter {

	private Context context;
	private List<CarGoodsDetails> datalist;
	private MemoListener listener = null;

	public BatchOrderAdapter(Context context, List<CarGoodsDetails> datalist,
			MemoListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;

	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CarGoodsDetails getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CarGoodsDetails item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_batch_order_goods, null);
			holder.headerView = (RelativeLayout) convertView
					.findViewById(R.id.header);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.shopcar_shop_name);
			holder.goodsIcon = (ImageView) convertView
					.findViewById(R.id.shopcar_goods_pic);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.shopcar_goods_name);
			holder.goodsColor = (TextView) convertView
					.findViewById(R.id.shopcar_goods_colorsize);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.shopcar_goods_price);
			holder.goodsNum = (TextView) convertView
					.findViewById(R.id.batch_quantity);
			holder.botterView = (LinearLayout) convertView
					.findViewById(R.id.bottomer);
			holder.memoEdt = (EditText) convertView
					.findViewById(R.id.buy_memo_edt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The header shows when the row starts a run: e.g. headers [5, 5, 7] show it on rows 0 and
		// 2 only. The position == 0 test runs first, so getItem(position - 1) is never called for
		// the first row.
		if (position == 0
				|| item.getHeader() != getItem(position - 1).getHeader()) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.shopName.setText(item.getSellerInfo().getSellerName());
		} else {
			holder.headerView.setVisibility(View.GONE);
		}
		// The footer shows when the row ends a run; with [5, 5, 7] that is rows 1 and 2. The size
		// test short-circuits before getItem(position + 1) could read past the end.
		if (position == datalist.size() - 1
				|| item.getHeader() != getItem(position + 1).getHeader()) {
			holder.botterView.setVisibility(View.VISIBLE);
			final EditText edit = holder.memoEdt;
			// The listener is replaced on each bind, so a recycled footer reports its current
			// group's header and its own EditText.
			holder.memoEdt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.setMemo(edit, item.getHeader());
				}
			});

		} else {
			// A hidden footer keeps any earlier click listener, but a GONE view cannot be tapped.
			holder.botterView.setVisibility(View.GONE);
		}
		Glide.with(context).load(item.getGoodsPic()).dontAnimate()
				.placeholder(R.drawable.load_err_app_logo)
				.into(holder.goodsIcon);
		holder.goodsName.setText(item.getGoodsName());
		// Colour and size are joined with no separator; a null part shows as "null".
		holder.goodsColor.setText(new StringBuilder(String.valueOf(item.getColorDesc()))
				.append(item.getSizeDesc()).toString());
		holder.goodsPrice.setText("￥" + item.getPrice());
		holder.goodsNum.setText("x" + item.getQuantity());
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout headerView;
		LinearLayout botterView;
		TextView shopName, goodsName, goodsColor, goodsPrice, goodsNum;
		ImageView goodsIcon;
		EditText memoEdt;
	}

	public interface MemoListener {

		public void setMemo(EditText edit, int header);
	}
}
