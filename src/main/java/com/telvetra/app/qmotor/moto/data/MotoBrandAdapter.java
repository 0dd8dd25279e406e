/*
 * Feeds a list of brands and indexes it by initial letter. getView and buildSections use the same
 * rule, a new section wherever the letter differs from the row before, so the visible headers and
 * the index sections line up. Sections are cached in sections and sectionStarts;
 * notifyDataSetChanged drops the cache, the two lookup methods rebuild it lazily, and getSections
 * always rebuilds it.
 */
package com.telvetra.app.qmotor.moto.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Brands sorted by initial letter, with the letter heading the first brand of each section. As a
 * SectionIndexer it lets EaseSidebar jump to a letter: the sections are the initial letters in
 * list order.
 */
public class MotoBrandAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<MotoBrand> datalist;
	/** Initial letters in list order, and the first position of each. */
	private List<String> sections;
	private List<Integer> sectionStarts;

	public MotoBrandAdapter(Context context, List<MotoBrand> datalist) {
		this.context = context;
		// The list is kept by reference, so callers change it in place and then call
		// notifyDataSetChanged, which also makes the next section lookup rebuild instead of using
		// stale starts.
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public MotoBrand getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		sections = null;
		super.notifyDataSetChanged();
	}

	private static String letterOf(MotoBrand brand) {
		// A null or empty letter maps to "#", so brands without one still form a section and get a
		// header.
		return TextUtils.isEmpty(brand.getInitialLetter()) ? "#" : brand.getInitialLetter();
	}

	private void buildSections() {
		sections = new ArrayList<String>();
		sectionStarts = new ArrayList<Integer>();
		for (int i = 0; i < getCount(); i++) {
			String letter = letterOf(datalist.get(i));
			// Comparing only with the last section assumes the list is sorted by letter: letters
			// A, A, B, D, D give sections [A, B, D] with starts [0, 2, 3], but A, B, A would give
			// [A, B, A].
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
				sections.add(letter);
				sectionStarts.add(i);
			}
		}
	}

	@Override
	public Object[] getSections() {
		buildSections();
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		if (sections == null) {
			buildSections();
		}
		if (sections.isEmpty()) {
			return 0;
		}
		// Out-of-range sections are clamped: with starts [0, 2, 3], section 5 becomes 2 and
		// returns 3, and section -1 returns 0.
		if (section < 0) {
			section = 0;
		} else if (section >= sections.size()) {
			section = sections.size() - 1;
		}
		return sectionStarts.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (sections == null) {
			buildSections();
		}
		// The last section starting at or before the position.
		for (int i = sectionStarts.size() - 1; i >= 0; i--) {
			if (sectionStarts.get(i) <= position) {
				return i;
			}
		}
		// Reached only when there are no sections, or for a position before the first start, such
		// as a negative one.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MotoBrand item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_moto_brand, null);
			holder.header = (TextView) convertView.findViewById(R.id.moto_brand_header);
			holder.logo = (ImageView) convertView.findViewById(R.id.moto_brand_logo);
			holder.name = (TextView) convertView.findViewById(R.id.moto_brand_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String letter = letterOf(item);
		if (position == 0 || !letter.equals(letterOf(datalist.get(position - 1)))) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(letter);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		// Car brands come without a logo; those rows show the default picture.
		if (TextUtils.isEmpty(item.getMotoBrandLogo())) {
			// Clearing cancels any load still pending for this recycled view, so it cannot later
			// replace the default picture with another brand's logo.
			Glide.clear(holder.logo);
			holder.logo.setImageResource(R.drawable.moto_car_logo);
		} else {
			Glide.with(context).load(item.getMotoBrandLogo()).dontAnimate()
					.placeholder(R.drawable.moto_car_logo).into(holder.logo);
		}
		holder.name.setText(item.getMotoBrandName());
		return convertView;
	}

	private class ViewHolder {
		TextView header, name;
		ImageView logo;
	}
}
