/*
 * Lists saved map addresses, one row per BMapAddress, with a 1-based number label, the address
 * text and a delete button. Nothing is removed here: the button reports the row's 0-based position
 * to the DeleteAddressListener given at construction and leaves the change to that listener.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.BMapAddress;

import java.util.List;

public class BMapAddressAdapter extends BaseAdapter {

	private Context context;
	private List<BMapAddress> datalist;
	private DeleteAddressListener listener = null;

	public BMapAddressAdapter(Context context, List<BMapAddress> datalist,
			DeleteAddressListener listener) {

		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public BMapAddress getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Delegates to BaseAdapter, so all rows share one view type and any recycled row can be
		// reused for any position.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The label number is 1-based while callbacks use 0-based positions: position 0 shows
		// number 1 and reports onDelete(0).
		final int addressNum = position + 1;
		final BMapAddress item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bmap_address, null);

			holder.adr_num = (TextView) convertView
					.findViewById(R.id.address_num);
			holder.adr_info = (TextView) convertView
					.findViewById(R.id.address_info);
			holder.adr_delete = (ImageButton) convertView
					.findViewById(R.id.address_delete_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.adr_num.setText("地址" + (addressNum) + ":");
		holder.adr_info.setText(item.getBMapAdress());

		// A new click listener is set on each bind because recycled rows move between positions;
		// otherwise a reused button would report the row it was first built for.
		holder.adr_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDelete(addressNum - 1);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView adr_num, adr_info;
		ImageButton adr_delete;

	}

	/**
	 * Callback for the delete button; position is the 0-based index into the adapter's list.
	 */
	public interface DeleteAddressListener {

		public void onDelete(int position);
	}
}
