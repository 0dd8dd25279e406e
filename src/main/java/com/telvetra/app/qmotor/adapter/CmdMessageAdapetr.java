/*
 * Lists CmdLoaclMessage records as rows of title, content and time text plus an unread marker
 * view. The rows copy the record fields as they are, with the time shown as stored and not
 * formatted. The marker is hidden when the record's isCkeck flag is set and shown otherwise.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.db.CmdLoaclMessage;

import java.util.List;

/**
 * System messages stored on the device: title, content and time, with a dot while unread.
 */
public class CmdMessageAdapetr extends BaseAdapter {

	private Context context;
	private List<CmdLoaclMessage> datalist;

	public CmdMessageAdapetr(Context context, List<CmdLoaclMessage> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CmdLoaclMessage getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CmdLoaclMessage item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cmd_message, null);
			holder.title = (TextView) convertView.findViewById(R.id.cmd_msg_title);
			holder.content = (TextView) convertView.findViewById(R.id.cmd_msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.cmd_msg_time);
			// The unread marker is kept as a plain View, since only its visibility ever changes.
			holder.unread = convertView.findViewById(R.id.cmd_msg_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.titile);
		holder.content.setText(item.content);
		holder.time.setText(item.time);
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// between read and unread messages; the flag is applied on every bind so a recycled row
		// does not keep a previous message's state.
		holder.unread.setVisibility(item.isCkeck ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView title, content, time;
		View unread;
	}
}
