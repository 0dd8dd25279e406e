/*
 * Backs an expandable list of trip checklists: each TravalListDifferBean is a group and its detail
 * list supplies the children. The constructor rebuilds the static checked map from the beans, and
 * getChildView reads that map to draw each checkbox. Taps on delete are reported through
 * OnDeleteListener as group and child indexes, leaving every change to the data and the map to the
 * owner. Because the map is static, all instances share it and the most recently built adapter
 * overwrites it. Code that toggles a packed state must write into this map, because the adapter
 * writes it only in its constructor.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.TravalListDifferBean;
import com.telvetra.app.qmotor.modle.get.TravalThingsBean;

import java.util.HashMap;
import java.util.List;

/**
 * A trip checklist grouped by list name. Each item shows its name, count, whether it is needed,
 * whether it is packed and a delete button. The packed state is kept in the static map returned
 * by getIsSelected (group index to child index to checked), rebuilt from is_setok whenever an
 * adapter is made.
 */
public class TravalListDifferAdapter extends BaseExpandableListAdapter {

	/**
	 * Keys are group index, then child index, so entries refer to positions, not items. After
	 * items are added or removed, the map must be rebuilt, for example by building a new adapter,
	 * so the indexes line up again.
	 */
	private static HashMap<Integer, HashMap<Integer, Boolean>> isSelected =
			new HashMap<Integer, HashMap<Integer, Boolean>>();

	private Context context;
	private List<TravalListDifferBean> datalist;
	private OnDeleteListener listener;

	public TravalListDifferAdapter(Context context, List<TravalListDifferBean> datalist) {
		this.context = context;
		this.datalist = datalist;
		// Clearing first drops the entries of an earlier adapter, which may have had more groups
		// than the new data.
		isSelected.clear();
		for (int i = 0; i < getGroupCount(); i++) {
			HashMap<Integer, Boolean> children = new HashMap<Integer, Boolean>();
			for (int j = 0; j < getChildrenCount(i); j++) {
				// Only the exact string "n" counts as not packed. Null or any other value counts
				// as packed, so is_setok null yields true.
				children.put(j, !"n".equals(getChild(i, j).getIs_setok()));
			}
			isSelected.put(i, children);
		}
	}

	/**
	 * Returns the live map, not a copy, so writes through it change what the next getChildView
	 * draws.
	 */
	public static HashMap<Integer, HashMap<Integer, Boolean>> getIsSelected() {
		return isSelected;
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose detail is null counts as having no children. getChild assumes a non-null
		// detail, which holds whenever this method reported at least one child.
		List<TravalThingsBean> detail = datalist.get(groupPosition).getDetail();
		return detail == null ? 0 : detail.size();
	}

	@Override
	public TravalListDifferBean getGroup(int groupPosition) {
		return datalist.get(groupPosition);
	}

	@Override
	public TravalThingsBean getChild(int groupPosition, int childPosition) {
		return datalist.get(groupPosition).getDetail().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only unique within a group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// False tells the list not to rely on ids to keep rows across data changes.
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_traval_differ_group, null);
			holder.name = (TextView) convertView.findViewById(R.id.traval_group_name);
			holder.count = (TextView) convertView.findViewById(R.id.traval_group_count);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.name.setText(getGroup(groupPosition).getList_name());
		// The child count is followed by a fixed unit.
		holder.count.setText(getChildrenCount(groupPosition) + "项");
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		TravalThingsBean item = getChild(groupPosition, childPosition);
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_traval_differ_child, null);
			holder.check = (ImageView) convertView.findViewById(R.id.traval_item_check);
			holder.name = (TextView) convertView.findViewById(R.id.traval_item_name);
			holder.num = (TextView) convertView.findViewById(R.id.traval_item_num);
			holder.nessary = (ImageView) convertView.findViewById(R.id.traval_item_nessary);
			holder.delete = (TextView) convertView.findViewById(R.id.traval_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		Boolean checked = null;
		// The map can lack this group or child, for example if the data grew after the adapter was
		// built. The bean's own is_setok is then used, with the same "n" rule as the constructor.
		if (isSelected.get(groupPosition) != null) {
			checked = isSelected.get(groupPosition).get(childPosition);
		}
		if (checked == null) {
			checked = !"n".equals(item.getIs_setok());
		}
		holder.check.setImageResource(checked ? R.drawable.em_dx_checkbox_on : R.drawable.em_dx_checkbox_off);
		holder.name.setText(item.getName());
		holder.num.setText("x" + item.getNum());
		// Only the string "1" marks an item as needed; any other value, including null, shows the
		// not-needed icon.
		holder.nessary.setImageResource("1".equals(item.getIs_nessary())
				? R.drawable.nessesary : R.drawable.not_nessesary);
		// A new listener is attached on every bind because the row view is recycled. The captured
		// final positions must be those of the item now shown, or a tap would report the row's
		// former item.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, delete taps do nothing.
				if (listener != null) {
					listener.onDelete(groupPosition, childPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		TextView name, count;
	}

	private class ChildHolder {
		ImageView check, nessary;
		TextView name, num, delete;
	}

	/**
	 * Receives the indexes of the tapped child. The adapter neither removes the item nor updates
	 * the checked map.
	 */
	public interface OnDeleteListener {
		public void onDelete(int groupPosition, int childPosition);
	}
}
