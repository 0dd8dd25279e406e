/*
 * Shows club members as checkable rows and records each row's checked state in isCheckedArray,
 * indexed by list position, which the owning screen reads after the user picks. The constructor
 * seeds that array from the locked list, and getView restores each box from it and writes user
 * changes back through a listener bound per row. Locked members are disabled and any attempt to
 * uncheck them is reverted, so their entries stay true. Section headers come from comparing each
 * member's initial letter with the one before it.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubMember;

import java.util.List;

/**
 * Club members with a checkbox each, grouped under their initial letter. isCheckedArray follows
 * the checkboxes by position; members named in the locked list stay checked and cannot be
 * unchecked.
 */
public class ManagerPickAdapter extends BaseAdapter {

	private Context context;
	private List<ClubMember> datalist;
	/**
	 * Values compared against each member's getHxUserName(); may be null, in which case no member
	 * is locked.
	 */
	private List<String> lockedMembers;
	/**
	 * One entry per list position, sized once from getCount() in the constructor; true means
	 * checked. Public so the caller can read the picks.
	 */
	public boolean[] isCheckedArray;

	public ManagerPickAdapter(Context context, List<ClubMember> datalist, List<String> lockedMembers) {
		this.context = context;
		this.datalist = datalist;
		this.lockedMembers = lockedMembers;
		// getCount() returns 0 for a null list, so a null datalist yields an empty array and the
		// loop below never indexes it.
		isCheckedArray = new boolean[getCount()];
		for (int i = 0; i < isCheckedArray.length; i++) {
			// Locked members start checked: with lockedMembers ["a"], a member whose
			// getHxUserName() is "a" gets true and every other member false.
			isCheckedArray[i] = isLocked(datalist.get(i));
		}
	}

	private boolean isLocked(ClubMember member) {
		// contains compares with equals, so a match must be exact, including case.
		return lockedMembers != null && lockedMembers.contains(member.getHxUserName());
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ClubMember getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ClubMember item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_manager_pick, null);
			holder.header = (TextView) convertView.findViewById(R.id.pick_header);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.pick_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.pick_name);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The letter heads the first member of each initial; the list arrives sorted by it.
		String letter = item.getInitialLetter();
		// Example: letters A, A, B give headers at positions 0 and 2 only. An empty letter never
		// shows a header, and the else branch hides a header a recycled row still had.
		if (!TextUtils.isEmpty(letter) && (position == 0
				|| !letter.equals(datalist.get(position - 1).getInitialLetter()))) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(letter);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		GlideAvatarUtils.setAvatar(context, item.getAvatar(), holder.avatar);
		holder.name.setText(item.getNickName());

		// The old listener is dropped first so that rebinding a recycled row does not write into
		// another position.
		final boolean locked = isLocked(item);
		holder.checkbox.setOnCheckedChangeListener(null);
		holder.checkbox.setChecked(isCheckedArray[position]);
		// Disabling stops taps, but setChecked from code still fires the listener, so the listener
		// also guards locked rows itself.
		holder.checkbox.setEnabled(!locked);
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reverting with setChecked(true) re-enters this listener with isChecked true,
				// which then stores true; the early return skips storing false.
				if (locked && !isChecked) {
					buttonView.setChecked(true);
					return;
				}
				// position is final for this binding, and the listener is replaced on every bind,
				// so it always writes the entry of the item the row currently shows.
				isCheckedArray[position] = isChecked;
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView header, name;
		CircularImage avatar;
		CheckBox checkbox;
	}
}
