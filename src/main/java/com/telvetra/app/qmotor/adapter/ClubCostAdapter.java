/*
 * Lists club expense records as item_club_cost rows. Each row gets an icon picked from the expense
 * type name, plus the type, the note, the creation date and the amount. Rows are recycled through
 * a ViewHolder kept on the row's tag. The public isSelectMode flag starts false and is set false
 * again in the constructor.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.CostList;

import java.util.List;

public class ClubCostAdapter extends BaseAdapter {
	private List<CostList> datalist;
	private Context context;

	public  boolean isSelectMode = false;
	
	public ClubCostAdapter(Context context, List<CostList> datalist) {
		this.context = context;
		this.datalist = datalist;
		isSelectMode = false;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CostList getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Inflating without a parent means the row root's own layout attributes are not applied; the
	 * suppression silences the lint warning for that.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CostList item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_club_cost, null);
		
			holder.sub_icon = (ImageView) convertView.findViewById(R.id.cost_icon);
			holder.sub_name = (TextView) convertView.findViewById(R.id.cost_type_name);
			holder.sub_msg = (TextView) convertView.findViewById(R.id.cost_msg_info);
			holder.sub_value = (TextView) convertView.findViewById(R.id.cost_value_info);
			holder.sub_time = (TextView) convertView.findViewById(R.id.cost_time_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The type name is matched exactly against three labels, "加油", "餐饮" and "住宿", for the gas,
		// food and hotel icons. Any other name, including one with extra spaces, gets the generic
		// icon, and a null type name throws here.
		if(item.getTypeName().equals("加油")){
			holder.sub_icon.setImageResource(R.drawable.icon_gas_fee);
		}else if(item.getTypeName().equals("餐饮")){
			holder.sub_icon.setImageResource(R.drawable.icon_food_fee);
		}else if(item.getTypeName().equals("住宿")){
			holder.sub_icon.setImageResource(R.drawable.icon_hotel_fee);
		}else{
			holder.sub_icon.setImageResource(R.drawable.icon_other_fee);
		}
	
		holder.sub_name.setText(item.getTypeName());
		holder.sub_msg.setText(item.getMessage());
		holder.sub_time.setText(TimeMangerUtil.getDateFromTime(item.getCreateTime()));
		// The amount is printed as is with "元" appended, so a value of 35.5 becomes "35.5元".
		holder.sub_value.setText(item.getCostValue()+"元");

	
		return convertView;
	}
	

	private class ViewHolder {
		ImageView sub_icon;
		TextView sub_name,sub_msg, sub_value,sub_time;
	}
}
