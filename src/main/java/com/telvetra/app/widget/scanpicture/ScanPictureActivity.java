/*
 * Shows a list of picture addresses as full-screen pages that can be swiped, with a "page/total"
 * counter. onCreate reads the address lists from the intent and checks the start index. It then
 * links the pager, the adapter and the counter. The adapter builds an ImageView for each page, and
 * Glide fills it. urls sets the page count and the counter's total, so the adapter and the counter
 * always agree.
 */
package com.telvetra.app.widget.scanpicture;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full size, one page each, starting at "image_index". "image_urls" are the large
 * pictures; when "image_original_urls" gives the originals too, the original is loaded with the
 * large one as its preview. A tap on a picture closes the screen.
 */
public class ScanPictureActivity extends Activity {

	public static final String IMAGE_URLS = "image_urls";
	public static final String IMAGE_ORIGINAL_URLS = "image_original_urls";
	public static final String IMAGE_INDEX = "image_index";

	/**
	 * originalUrls is used only when it has exactly as many entries as urls, so that the two lists
	 * pair up by position.
	 */
	private List<String> urls = new ArrayList<String>();
	private List<String> originalUrls = new ArrayList<String>();
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_scan_picture);
		// readList never returns null, so the size checks below need no null guard.
		urls = readList(IMAGE_URLS);
		originalUrls = readList(IMAGE_ORIGINAL_URLS);
		// With no pictures there are no pages and the counter would read "1/0". The screen closes,
		// and the return skips the view lookups.
		if (urls.isEmpty()) {
			finish();
			return;
		}
		int index = getIntent().getIntExtra(IMAGE_INDEX, 0);
		// An index outside the list falls back to the first page. For example, index 5 with 3 urls
		// shows page 0 as "1/3".
		if (index < 0 || index >= urls.size()) {
			index = 0;
		}
		indexText = (TextView) findViewById(R.id.scan_picture_index);
		ViewPager pager = (ViewPager) findViewById(R.id.scan_picture_pager);
		pager.setAdapter(new PicturePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(index);
		// When index is 0 the pager is already on that page, so no selection event may arrive.
		// This direct call sets the counter in every case.
		showIndex(index);
	}

	@SuppressWarnings("unchecked")
	private List<String> readList(String key) {
		// A missing extra, or one that is not a List, gives an empty list. Null items are dropped
		// and other items go through toString. Dropping a null shortens the list, which can stop
		// the originals from being used.
		Object extra = getIntent().getSerializableExtra(key);
		List<String> list = new ArrayList<String>();
		if (extra instanceof List) {
			for (Object item : (List<Object>) extra) {
				if (item != null) {
					list.add(item.toString());
				}
			}
		}
		return list;
	}

	private void showIndex(int position) {
		// The position starts at zero and is shown starting at one, so position 2 of 5 pictures
		// reads "3/5".
		indexText.setText((position + 1) + "/" + urls.size());
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// matches a page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ScanPictureActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			String url = urls.get(position);
			// Equal sizes mean each original pairs with its large picture: the original loads
			// while the large one shows as its preview. With 3 urls and 2 originals, only the
			// large pictures load.
			if (originalUrls.size() == urls.size()) {
				Glide.with(ScanPictureActivity.this).load(originalUrls.get(position))
						.thumbnail(Glide.with(ScanPictureActivity.this).load(url)).into(image);
			} else {
				Glide.with(ScanPictureActivity.this).load(url).into(image);
			}
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, so pages the pager drops don't pile up
			// in the container.
			container.removeView((View) object);
		}
	}
}
