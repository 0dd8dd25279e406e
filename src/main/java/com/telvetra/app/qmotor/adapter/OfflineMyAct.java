/*
 * Renders the user's offline group rides as rows. The icon, status text, two info lines and rating
 * bar depend on the activity's status string. Each status branch sets every field it uses, along
 * with the visibility of the info line and rating bar, so a recycled row keeps nothing from its
 * previous item. Dates go through TimeMangerUtil.getChinesetimeView, and an unrecognised status
 * falls through to an ended presentation. Rows are recycled through a ViewHolder tag, and the
 * adapter reports no clicks.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;

import java.util.List;

public class OfflineMyAct extends BaseAdapter {

	private List<HomeActOrTraining> datalist;
	private Context context;

	public OfflineMyAct(Context context, List<HomeActOrTraining> datalist) {
		this.context = context;
		this.datalist = datalist;

	}

	@Override
	public int getCount() {
		return null == datalist ? 0 : datalist.size();
	}

	@Override
	public HomeActOrTraining getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Silences the InflateParams lint check raised by the null-parent inflate below.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View hvView, ViewGroup arg2) {
		HomeActOrTraining myInfo = datalist.get(position);
		ViewHolder viewholder;
		if (null == hvView) {
			viewholder = new ViewHolder();
			hvView = LayoutInflater.from(context).inflate(
					R.layout.item_my_offline_acts, null);
			viewholder.sub_icon = (ImageView) hvView
					.findViewById(R.id.offline_act_state_icon);
			viewholder.sub_title = (TextView) hvView
					.findViewById(R.id.offline_act_title);
			viewholder.sub_infos = (TextView) hvView
					.findViewById(R.id.offline_act_infos);
			viewholder.sub_time = (TextView) hvView
					.findViewById(R.id.offline_act_timeinfo);
			viewholder.sub_status = (TextView) hvView
					.findViewById(R.id.offline_act_state);
			viewholder.sub_bar = (RatingBar) hvView
					.findViewById(R.id.offline_act_comment_bar);
			hvView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) hvView.getTag();
		}
		viewholder.sub_title.setText(myInfo.getTitle());
		// getStatus() must be non-null. The checks run in order and the first match wins.
		if (myInfo.getStatus().equals("going")) {
			viewholder.sub_icon
					.setImageResource(R.drawable.icon_offline_act_success);
			viewholder.sub_status.setText("组团成功");
			// 组团用户那出发
			viewholder.sub_infos.setText("集结城市: " + myInfo.city);
			// A going group shows only its start date, while signing and failed groups show a
			// start–end range.
			viewholder.sub_time.setText("出发日期: "
					+ TimeMangerUtil.getChinesetimeView(myInfo.getStartDate()));

			viewholder.sub_infos.setVisibility(View.VISIBLE);
			viewholder.sub_bar.setVisibility(View.GONE);
		} else if (myInfo.getStatus().equals("signing")) {
			viewholder.sub_icon
					.setImageResource(R.drawable.icon_offline_act_signing);
			viewholder.sub_status.setText("组团中");
			// A signing group shows sign-ups over the limit, e.g. 7 of 10 gives "已报名: 7/10人".
			viewholder.sub_infos.setText("已报名: " + myInfo.getApplyNum() + "/"
					+ myInfo.getMaxLimit() + "人");
			viewholder.sub_time.setText("活动日期: "
					+ TimeMangerUtil.getChinesetimeView(myInfo.getStartDate())
					+ "——"
					+ TimeMangerUtil.getChinesetimeView(myInfo.getEndDate()));

			viewholder.sub_infos.setVisibility(View.VISIBLE);
			viewholder.sub_bar.setVisibility(View.GONE);
		} else if (myInfo.getStatus().equals("failed")) {
			viewholder.sub_icon
					.setImageResource(R.drawable.icon_offline_act_faile);
			viewholder.sub_status.setText("组团失败");
			viewholder.sub_infos.setText("已报名: " + myInfo.getApplyNum() + "/"
					+ myInfo.getMaxLimit() + "人");
			viewholder.sub_time.setText("活动日期: "
					+ TimeMangerUtil.getChinesetimeView(myInfo.getStartDate())
					+ "——"
					+ TimeMangerUtil.getChinesetimeView(myInfo.getEndDate()));

			viewholder.sub_infos.setVisibility(View.VISIBLE);
			viewholder.sub_bar.setVisibility(View.GONE);
		} else if (myInfo.getStatus().equals("willcomment")) {
			viewholder.sub_icon
					.setImageResource(R.drawable.icon_offline_act_willcomment);
			viewholder.sub_status.setText("待评价");
			// When a comment is pending, the row shows the head count, and the time line shows the
			// distance ridden, e.g. 35 gives "骑行公里数: 35公里".
			viewholder.sub_infos.setText("参数人数: " + myInfo.getApplyNum());
			viewholder.sub_time.setText("骑行公里数: " + myInfo.getDistance() + "公里");
			viewholder.sub_infos.setVisibility(View.VISIBLE);
			viewholder.sub_bar.setVisibility(View.GONE);
		} else if (myInfo.getStatus().equals("commented")) {
			viewholder.sub_icon
					.setImageResource(R.drawable.icon_offline_act_hascomment);
			viewholder.sub_status.setText("已评价");
			// A commented activity puts its comment text in the time line and swaps the info line
			// for the rating bar.
			viewholder.sub_time.setText(myInfo.comment_content);

			viewholder.sub_infos.setVisibility(View.GONE);
			viewholder.sub_bar.setVisibility(View.VISIBLE);
			// A null or empty rating shows no filled stars. Any other value must parse as an int, e.g.
			// "4" fills 4 stars, or parseInt throws.
			if (!TextUtils.isEmpty(myInfo.comment_rating)) {
				viewholder.sub_bar.setRating(Integer
						.parseInt(myInfo.comment_rating));
			} else {
				viewholder.sub_bar.setRating(0);
			}

		} else {
			// Any status not matched above reuses the success icon, with the "已结束" label, the head
			// count and a date range.
			viewholder.sub_icon
					.setImageResource(R.drawable.icon_offline_act_success);
			viewholder.sub_status.setText("已结束");
			viewholder.sub_infos.setText("参数人数: " + myInfo.getApplyNum());
			viewholder.sub_time.setText("活动日期: "
					+ TimeMangerUtil.getChinesetimeView(myInfo.getStartDate())
					+ "——"
					+ TimeMangerUtil.getChinesetimeView(myInfo.getEndDate()));

			viewholder.sub_infos.setVisibility(View.VISIBLE);
			viewholder.sub_bar.setVisibility(View.GONE);
		}

		return hvView;

	}

	/**
	 * Holds the child views found once at inflate time.
	 */
	private class ViewHolder {

		ImageView sub_icon;
		TextView sub_title;
		TextView sub_time;
		TextView sub_infos;
		TextView sub_status;
		RatingBar sub_bar;

	}

}
