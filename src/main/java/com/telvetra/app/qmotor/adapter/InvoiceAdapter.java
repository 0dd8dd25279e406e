/*
 * Presents InvoiceBean names as a single-choice list, marking the row whose position equals the
 * static EditInvoiceActivity.nowPos with the checked drawable. Taps are passed on as positions to
 * the InvoiceTypeListener given at construction; the adapter itself never changes nowPos, so the
 * mark moves only when nowPos is changed elsewhere and the rows are bound again.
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

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.InvoiceBean;
import com.telvetra.app.qmotor.ui.mine.EditInvoiceActivity;

import java.util.List;

/**
 * Invoice content types to choose from. The row at EditInvoiceActivity.nowPos is checked; a tap
 * on a row reports its position to InvoiceTypeListener.
 */
public class InvoiceAdapter extends BaseAdapter {

	private Context context;
	private List<InvoiceBean> datalist;
	private InvoiceTypeListener listener;

	public InvoiceAdapter(Context context, List<InvoiceBean> datalist, InvoiceTypeListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public InvoiceBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InvoiceBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_type, null);
			holder.name = (TextView) convertView.findViewById(R.id.invoice_type_name);
			holder.check = (ImageView) convertView.findViewById(R.id.invoice_type_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getName());
		holder.check.setImageResource(position == EditInvoiceActivity.nowPos
				? R.drawable.em_dx_checkbox_on : R.drawable.em_dx_checkbox_off);
		// The click listener is set on every bind, not only on inflation, because a recycled row
		// must report its current position; the final parameter lets the anonymous class capture
		// it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener makes taps do nothing rather than fail.
				if (listener != null) {
					listener.onSelectInvoiceType(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView check;
	}

	/**
	 * Receives the zero-based position of the tapped row.
	 */
	public interface InvoiceTypeListener {
		public void onSelectInvoiceType(int position);
	}
}
