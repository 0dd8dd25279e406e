/*
 * Renders a user's own circle posts as list rows, groups them under a date header and shows a
 * picture grid for each post. Each post's header key is compared with the previous item's key to
 * decide whether the row starts a new group. TimeMangerUtil turns the post's creation time into a
 * relative label. Pictures go through a fresh CirclePicsAdapter in a nested grid: a picture tap
 * reports both the post position and the picture index, while taps on the header, text or
 * alternate header report only the post position.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FriendsCircle;

import java.util.List;

public class MyCircleAdapter extends BaseAdapter {

	private List<FriendsCircle> datalist;
	private Context context;
	private PicsItemClickListener listener;

	public MyCircleAdapter(Context context, List<FriendsCircle> datalist,
			PicsItemClickListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return null == datalist ? 0 : datalist.size();
	}

	@Override
	public FriendsCircle getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View hvView, ViewGroup arg2) {
		final FriendsCircle myInfo = datalist.get(position);
		ViewHolder viewholder;
		if (null == hvView) {
			viewholder = new ViewHolder();
			hvView = LayoutInflater.from(context).inflate(
					R.layout.item_my_circle, null);
			viewholder.content = (TextView) hvView
					.findViewById(R.id.friend_content);
			viewholder.bigDate = (TextView) hvView
					.findViewById(R.id.my_date_bigView);
			viewholder.smallDate = (TextView) hvView
					.findViewById(R.id.my_date_smallView);
			viewholder.picView = (MyGridView) hvView
					.findViewById(R.id.friend_pics);
			viewholder.header = (RelativeLayout) hvView
					.findViewById(R.id.header_view);
			viewholder.clickheader = (RelativeLayout) hvView
					.findViewById(R.id.relativelayout);
			hvView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) hvView.getTag();
		}

		// A row starts a group when it is the first row or its key differs from the previous
		// item's key. For example, keys A, A, B show the header on rows 0 and 2 and the alternate
		// clickheader on row 1. A null key after row 0 hides the header.
		String lastHeader = myInfo.getHeader();
		if (position == 0
				|| (null != lastHeader && !lastHeader
						.equals(getItem(position - 1).getHeader()))) {
			viewholder.header.setVisibility(View.VISIBLE);
			viewholder.clickheader.setVisibility(View.GONE);
		} else {
			viewholder.header.setVisibility(View.GONE);
			viewholder.clickheader.setVisibility(View.VISIBLE);
		}
		// "刚刚" and "昨天" are shown alone with the small date hidden. Any other result goes in the
		// big date, and the month number from the same time is added below, e.g. 5 becomes "5月".
		// The util runs once per check, up to three times in all.
		if (TimeMangerUtil.myCirclePastDate(myInfo.getCreateTime()).equals(
				"刚刚")) {
			viewholder.bigDate.setText("刚刚");
			viewholder.smallDate.setVisibility(View.GONE);
		} else if (TimeMangerUtil.myCirclePastDate(myInfo.getCreateTime())
				.equals("昨天")) {
			viewholder.bigDate.setText("昨天");
			viewholder.smallDate.setVisibility(View.GONE);
		} else {
			viewholder.bigDate.setText(TimeMangerUtil
					.myCirclePastDate(myInfo.getCreateTime()));
			viewholder.smallDate.setVisibility(View.VISIBLE);
			viewholder.smallDate.setText(TimeMangerUtil
					.getMonNumberFromDate(myInfo.getCreateTime()) + "月");
		}
		viewholder.content.setText(myInfo.getContent());

		// getpictrues() must return a list. A new grid adapter is built on every bind, so the grid
		// never shows pictures from the post that used this row before.
		if (myInfo.getpictrues().size() > 0) {

			viewholder.picView.setVisibility(View.VISIBLE);

			CirclePicsAdapter picAdapter = new CirclePicsAdapter(context,
					myInfo.getpictrues());
			viewholder.picView.setAdapter(picAdapter);
			viewholder.picView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int sonPosition, long id) {
							// position is the outer post row and sonPosition is the picture index
							// within that post's grid.
							listener.onClickPicsPosition(position, sonPosition);

						}
					});
		} else {
			viewholder.picView.setVisibility(View.GONE);
		}
		// All three click targets call the same onItemClick, so a tap on the header, the text or
		// the alternate header opens the same post.
		viewholder.header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onItemClick(position);

			}
		});
		viewholder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onItemClick(position);

			}
		});
		viewholder.clickheader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onItemClick(position);

			}
		});

		return hvView;
	}

	private class ViewHolder {

		RelativeLayout header;
		TextView bigDate;
		TextView smallDate;
		TextView content;
		RelativeLayout clickheader;
		MyGridView picView;

	}

	/**
	 * Callbacks for the screen that owns the list.
	 */
	public interface PicsItemClickListener {

		void onClickPicsPosition(int position, int sonPosition);

		void onItemClick(int position);
	}
}
