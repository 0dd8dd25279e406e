/*
 * Supplies transport-order rows to a list view. getCount and getItem read the list passed to the
 * constructor. getView inflates a row or reuses one, fills it from the bean at that position and
 * wires the row's button to the listener set through setTransportOrderListener. The list is held
 * by reference, so changes the caller makes to it appear only after the adapter is notified. A
 * listener must be set before any button is tapped, because onClick calls it without a check.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.TransportBean;

import java.util.List;

public class TransportAdapter extends BaseAdapter {
    private List<TransportBean> datalist;
    private Context context;
    /**
     * Receives the position of the tapped row; stays null until setTransportOrderListener is
     * called.
     */
    private TransportOrderListener listener = null;

    public TransportAdapter(Context context, List<TransportBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows nothing instead of failing.
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public TransportBean getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever the list changes.
        return position;
    }

    public void setTransportOrderListener(TransportOrderListener l) {
        this.listener = l;
    }

    public interface TransportOrderListener {
        /**
         * Called with the position of the row whose button was tapped.
         */
        void onTransportOrderPosition(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TransportBean info = datalist.get(position);
        ViewHolder holder;
        // Inflates and looks up views only when no recycled row is passed in; otherwise the holder
        // stored in the view's tag supplies the views found earlier.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transport_order_list, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.orderNum = (TextView) convertView.findViewById(R.id.order_num);
            holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
            holder.person = (TextView) convertView.findViewById(R.id.transport_person);
            holder.to_addr = (TextView) convertView.findViewById(R.id.addr_to);
            holder.price = (TextView) convertView.findViewById(R.id.order_total_fee);
            holder.tvButton = (TextView) convertView.findViewById(R.id.orderButton);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The price falls back to the estimated fee only while the total fee is exactly the text
        // "0.00". For example, total "0.00" with estimated "35.00" shows "￥35.00". Any other
        // spelling of zero, such as "0", is shown as the total.
        if (info.getTotal_fee().equals("0.00")) {
            holder.price.setText("￥" + info.getEstimated_fee());
        } else {
            holder.price.setText("￥" + info.getTotal_fee());
        }
        holder.orderNum.setText("订单号:" + info.getOrder_no());
        holder.person.setText(info.getFrom_user_name() + "-" + info.getTo_user_name());
        holder.to_addr.setText(info.getFrom_addr() + "-" + info.getTo_addr());
        // Shows the first ten characters of the end time after the order-time label; the string
        // needs at least ten characters or substring throws.
        holder.time.setText("下单时间:" + info.getEnd_time().substring(0, 10));
        // Only the status "NEW" shows the unpaid label and the visible pay button. Every other
        // status, unknown ones included, shows the paid label and hides the button.
        if (info.getSt().equals("NEW")) {
            holder.order_state.setText("未付款");
            holder.tvButton.setVisibility(View.VISIBLE);
            holder.tvButton.setText("去支付");
        } else {
            holder.order_state.setText("已付款");
            holder.tvButton.setVisibility(View.GONE);
        }
        // The click listener is set again on every bind, so a reused row reports its current
        // position and not the one it was first built for.
        holder.tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTransportOrderPosition(position);
            }
        });
        return convertView;
    }

    /**
     * Keeps a row's looked-up views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView time, orderNum, order_state, person, to_addr, price, tvButton;
    }
}
