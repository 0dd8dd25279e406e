/*
 * Lists cities or provinces by name and colours the selected entry white and the rest grey. The
 * type string picks where the selection is read: "province" reads
 * ClubSearchSelectCityWindow.selectedProvinceMap, any other value reads selectedCityMap, both
 * under the key "selected" and compared with the row position. Those maps are static fields of the
 * selection window, so colours follow a change only when rows are bound again, for example after
 * notifyDataSetChanged.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.telvetra.app.qmotor.ui.find.ClubSearchSelectCityWindow;

import java.util.List;

public class SelectCityAdapter extends BaseAdapter {

    private Context context;
    private List<Cityinfo> datalist;
    /**
     * Must be non-null, since getView calls equals on it.
     */
    private String type;

    public SelectCityAdapter(Context context, List<Cityinfo> datalist, String type) {
        this.context = context;
        this.datalist = datalist;
        this.type = type;

    }

    @Override
    public int getCount() {
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public Cityinfo getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Cityinfo itemData = datalist.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_province, null);
            viewHolder.province = (TextView) convertView.findViewById(R.id.province_text);
            viewHolder.provinceBtn = (RelativeLayout) convertView.findViewById(R.id.province_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.province.setText(itemData.getCity_name());

        if (type.equals("province")) {
            // When no selection is stored, the colour is left as the layout or the row's previous
            // bind set it.
            if (ClubSearchSelectCityWindow.selectedProvinceMap.get("selected") != null) {
                // The stored value is converted with Integer.valueOf and matched against the row
                // position, so a stored 2 turns the third row white.
                if (position == Integer.valueOf(ClubSearchSelectCityWindow.selectedProvinceMap.get("selected"))) {
                    viewHolder.province.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    viewHolder.province.setTextColor(context.getResources().getColor(R.color.text_grey));
                }
            }
        } else {
            if (ClubSearchSelectCityWindow.selectedCityMap.get("selected") != null) {
                if (position == Integer.valueOf(ClubSearchSelectCityWindow.selectedCityMap.get("selected"))) {
                    viewHolder.province.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    viewHolder.province.setTextColor(context.getResources().getColor(R.color.text_grey));
                }
            }
        }

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout provinceBtn;
        TextView province;
    }


}
