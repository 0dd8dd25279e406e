/*
 * Binds a list of InvoiceBean records to rows of item_invoice_manage, showing the first picture, a
 * picture count, name, title, creation time and a Chinese label for the status code. Rows are
 * recycled through a ViewHolder stored as the view's tag, so each bind has to reset every field it
 * uses. Taps on the thumbnail go to a ClickPicListener with the row position, and the caller
 * decides what happens next.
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
import com.telvetra.app.qmotor.modle.get.InvoiceBean;
import com.telvetra.app.qmotor.modle.get.PicBean;

import java.util.List;

public class InvoiceManageAdapter extends BaseAdapter {

	private List<InvoiceBean> datalist;
	private Context context;
	private ClickPicListener listener;

	public InvoiceManageAdapter(Context context, List<InvoiceBean> datalist,
			ClickPicListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never calls getItem or getView on it.
		return null == datalist ? 0 : datalist.size();
	}

	@Override
	public InvoiceBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View hvView, ViewGroup arg2) {
		final InvoiceBean myInfo = datalist.get(position);
		ViewHolder viewholder;
		if (null == hvView) {
			viewholder = new ViewHolder();
			// The row is inflated with a null parent and built only once; after that the list view
			// passes the same view back for reuse.
			hvView = LayoutInflater.from(context).inflate(
					R.layout.item_invoice_manage, null);
			viewholder.icon = (ImageView) hvView.findViewById(R.id.icon);
			viewholder.name = (TextView) hvView.findViewById(R.id.name);
			viewholder.picCount = (TextView) hvView
					.findViewById(R.id.pics_count);
			viewholder.time = (TextView) hvView.findViewById(R.id.time);
			viewholder.state = (TextView) hvView.findViewById(R.id.state);
			viewholder.company = (TextView) hvView.findViewById(R.id.company);

			hvView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) hvView.getTag();
		}

		// When there are pictures, only the first one's big image is loaded, with the logo as
		// placeholder. The count shows the full size, e.g. three pictures give "共3张图片".
		if (myInfo.getPics() != null && myInfo.getPics().size() > 0) {
			Glide.with(context)
					.load(((PicBean) myInfo.getPics().get(0)).getBigPic())
					.dontAnimate()
					.placeholder(R.drawable.moto_car_logo)
					.into(viewholder.icon);
			viewholder.picCount.setText("共" + myInfo.getPics().size() + "张图片");

		} else {

			// Loading the logo explicitly replaces any picture that a recycled row still shows.
			Glide.with(context).load(R.drawable.moto_car_logo).into(viewholder.icon);
			viewholder.picCount.setText("共0张图片");
		}
		// Four status codes map to labels; any other code leaves the state text as it was.
		if (myInfo.getSt().equals("APPLYING")) {
			viewholder.state.setText("申请中");
		} else if (myInfo.getSt().equals("FINISHED")) {
			viewholder.state.setText("已完成");
		} else if (myInfo.getSt().equals("CANCELED")) {
			viewholder.state.setText("已取消");
		} else if (myInfo.getSt().equals("REJECTED")) {
			viewholder.state.setText("否决");
		}
		viewholder.name.setText(myInfo.getName());
		viewholder.company.setText(myInfo.getTitle());
		viewholder.time.setText(myInfo.getCreate_time());
		// The listener is set on every bind so that a reused row reports its current position, not
		// the position it was created for.
		viewholder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClickPicture(position);
			}
		});
		return hvView;

	}

	private class ViewHolder {

		ImageView icon;
		TextView name;
		TextView time;
		TextView state;
		TextView picCount;
		TextView company;
	}

	/**
	 * Callback for thumbnail taps; position indexes the adapter's list.
	 */
	public interface ClickPicListener {

		void onClickPicture(int position);
	}

}
