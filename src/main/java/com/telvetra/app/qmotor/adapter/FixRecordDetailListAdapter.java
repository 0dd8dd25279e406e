/*
 * Shows a caller-supplied list of CareItem entries as numbered rows, each with the item name and a
 * delete button. The adapter only renders rows and never changes the list itself. A delete tap is
 * passed to the FixRecordListener with the row position, so the owner must remove the item and
 * refresh the adapter. Rows are reused through a ViewHolder kept in each row's tag.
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
import com.telvetra.app.qmotor.modle.send.CareItem;

import java.util.List;

public class FixRecordDetailListAdapter extends BaseAdapter {

	private Context context;
	private List<CareItem> datalist;
	private FixRecordListener listener = null;

	public FixRecordDetailListAdapter(Context context,
			List<CareItem> datalist, FixRecordListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;

	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CareItem getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Row labels are one-based for display: position 0 shows "清单1:" and position 2 shows
		// "清单3:".
		final int addressNum = position + 1;
		CareItem item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_add_fix_record, null);
			holder.adr_num = (TextView) convertView
					.findViewById(R.id.fix_order_num);
			holder.adr_info = (TextView) convertView
					.findViewById(R.id.fix_order_info);
			holder.adr_delete = (ImageButton) convertView
					.findViewById(R.id.fix_order_delete_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.adr_num.setText("清单" + addressNum + ":");
		holder.adr_info.setText(item.getCareItemName());

		// A fresh click listener is attached on every bind, so a recycled row reports the position
		// it shows now rather than the one it was first built for. addressNum - 1 gives back the
		// zero-based position, so the row labelled 3 reports 2.
		holder.adr_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用删除条目的方法
				listener.onDelete(addressNum - 1);
			}
		});

		return convertView;
	}

	/**
	 * 删除条目的回调接口
	 */
	public interface FixRecordListener {
		/**
		 * Receives the zero-based list index of the row whose delete button was tapped.
		 */
		void onDelete(int adrNum);
	}

	private class ViewHolder {
		TextView adr_num;
		TextView adr_info;
		ImageButton adr_delete;
	}
}
