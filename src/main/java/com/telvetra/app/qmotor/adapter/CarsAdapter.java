/*
 * Lists the user's motorcycles, one row per CarsBean, with a thumbnail, brand and model name,
 * displacement, product date, picture count and a default marker. The adapter changes no data:
 * taps on the picture, the delete button and the default checkbox each pass the row position to
 * CarsListener, and the caller updates the list and refreshes. The row whose getIs_current equals
 * 1 is shown as the default, with its label visible and a checked icon.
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
import com.telvetra.app.qmotor.modle.get.CarsBean;
import com.telvetra.app.qmotor.modle.get.PicBean;

import java.util.List;

public class CarsAdapter extends BaseAdapter {

	private Context context;
	private List<CarsBean> datalist;
	private CarsListener listener;

	public CarsAdapter(Context context, List<CarsBean> datalist,
			CarsListener listener) {

		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still need a non-null list.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CarsBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CarsBean item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cars, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.deleteBtn = (TextView) convertView.findViewById(R.id.delete);
			holder.setDefault = (ImageView) convertView.findViewById(R.id.check_default);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.picCount = (TextView) convertView.findViewById(R.id.pics_count);
			holder.isDefault = (TextView) convertView.findViewById(R.id.is_defalut);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first picture is used as the thumbnail. With no pictures, the default logo is
		// shown.
		if (item.getPics() != null && item.getPics().size() >0) {
			// The cast is needed because getPics is read as a list of PicBean entries here; the
			// car logo stays as placeholder until the picture loads.
			Glide.with(context).load(((PicBean) item.getPics().get(0)).getPic())
					.dontAnimate().placeholder(R.drawable.moto_car_logo)
					.into(holder.icon);
		} else {
			Glide.with(context).load(R.drawable.moto_car_logo)
					.dontAnimate().into(holder.icon);
		}
		// Brand and model are joined by one space; String.valueOf and append render a null part as
		// "null".
		holder.name.setText(new StringBuilder(String.valueOf(item.getBrand_name())).append(" ").append(item.getMoto_model_name()).toString());
		// Labels are plain concatenations of the bean values, with no formatting of numbers or
		// dates.
		holder.desc.setText("排气量:"+item.getDisplacement()+"吨");
		holder.time.setText("购买日期:"+item.getProduct_date());
		holder.picCount.setText("共"+item.getPics_count()+"张图片");
		// Any value other than 1 counts as not default; both branches set visibility and icon so
		// recycled rows show the right state.
		if(item.getIs_current() == 1){
			holder.isDefault.setVisibility(View.VISIBLE);
			holder.setDefault.setImageResource(R.drawable.em_dx_checkbox_on);
		}else{
			holder.isDefault.setVisibility(View.GONE);
			holder.setDefault.setImageResource(R.drawable.em_dx_checkbox_off);
		}

		// All three listeners are reset on every bind, so a recycled row reports its current
		// position rather than the one it was built for.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClickPicture(position);
			}
		});
		
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The delete button reports through onDeleteAddressListener with the row position.
				listener.onDeleteAddressListener(position);
			}
		});
		
		holder.setDefault.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSetDefault(position);
			}
		});

		return convertView;
	}

	private class ViewHolder {

		TextView name, desc, deleteBtn, picCount, time, isDefault;
		ImageView icon;
		ImageView editBtn, setDefault;

	}

	/**
	 * Each callback receives the 0-based list position of the tapped row, which the caller maps
	 * back to its own list.
	 */
	public interface CarsListener {

		public void onDeleteAddressListener(int position);

		public void onSetDefault(int position);
		
		public void onClickPicture(int position);
	}
}
