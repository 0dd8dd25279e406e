/*
 * Shows goods attribute options as text chips whose look depends on a selection map shared with
 * the caller. The map is keyed by list position and read afresh on each getView. The owner marks a
 * choice by putting any non-null value at that position and then refreshing the adapter, since the
 * adapter never writes the map itself. Each chip's text is the GoodsAttrItem's item name.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.shop.data.GoodsAttrItem;

import java.util.HashMap;
import java.util.List;

public class GoodsItemAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsAttrItem> datalist;
    /**
     * Held by reference, not copied: position 2 counts as selected whenever selectMap.get(2) is
     * non-null, whatever the string is.
     */
    private HashMap<Integer, String> selectMap;

    public GoodsItemAdapter(Context context, List<GoodsAttrItem> datalist, HashMap<Integer, String> selectMap) {
        this.context = context;
        this.datalist = datalist;
        this.selectMap = selectMap;
    }

    @Override
    public int getCount() {
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public GoodsAttrItem getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int selectposition = position;
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_string, null);
            holder.sub_name = (TextView) convertView.findViewById(R.id.String_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sub_name.setText(datalist.get(position).getItemName());
        // Text color and background are both set in each branch, so a recycled chip never keeps
        // the selected look of a row it showed earlier. A missing key means unselected, drawn with
        // black text and the normal background; a present key gives white text on the pressed
        // background.
        if (selectMap.get(selectposition) == null) {
            holder.sub_name.setTextColor(context.getResources().getColor(R.color.text_black));
            holder.sub_name.setBackgroundResource(R.drawable.goods_type_bg_normal);
        } else {
            holder.sub_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.sub_name.setBackgroundResource(R.drawable.goods_type_bg_pressed);

        }

        return convertView;
    }

    private class ViewHolder {

        TextView sub_name;
    }
}
