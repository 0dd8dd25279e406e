// Stand-in for the EaseUI library's EaseContactAdapter: contact rows (section letter, avatar, nick) with a SectionIndexer for the sidebar.
package com.easemob.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.domain.EaseUser;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> implements SectionIndexer {

	private final int resource;

	/** resource: a row layout; R.id.header, R.id.avatar and R.id.name are filled where it has them. */
	public EaseContactAdapter(Context context, int resource, List<EaseUser> users) {
		super(context, resource, users);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		EaseUser user = getItem(position);
		TextView header = (TextView) view.findViewById(R.id.header);
		if (header != null) {
			String letter = user.getInitialLetter();
			boolean first = position == 0 || !letter.equals(getItem(position - 1).getInitialLetter());
			header.setText(letter);
			header.setVisibility(first ? View.VISIBLE : View.GONE);
		}
		TextView name = (TextView) view.findViewById(R.id.name);
		if (name != null) {
			name.setText(user.getNick());
		}
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		if (avatar != null) {
			Glide.with(getContext()).load(user.getAvatar()).placeholder(R.drawable.ease_default_avatar).into(avatar);
		}
		return view;
	}

	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			String letter = getItem(i).getInitialLetter();
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
				sections.add(letter);
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		int current = -1;
		for (int i = 0; i < getCount(); i++) {
			if (i == 0 || !getItem(i).getInitialLetter().equals(getItem(i - 1).getInitialLetter())) {
				current++;
			}
			if (current == section) {
				return i;
			}
		}
		return Math.max(getCount() - 1, 0);
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		for (int i = 1; i <= position && i < getCount(); i++) {
			if (!getItem(i).getInitialLetter().equals(getItem(i - 1).getInitialLetter())) {
				section++;
			}
		}
		return section;
	}
}
