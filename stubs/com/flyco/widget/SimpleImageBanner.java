// Stand-in for the Flyco banner library's SimpleImageBanner: a banner whose slides are BannerItem images (loaded with Glide) with their titles.
package com.flyco.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class SimpleImageBanner extends BaseBanner<BannerItem, SimpleImageBanner> {
	private final ImageView imageView;

	public SimpleImageBanner(Context context) {
		this(context, null);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onShowItem(int position, BannerItem item) {
		Glide.with(getContext()).load(item.imgUrl).centerCrop().into(imageView);
	}

	@Override
	protected String titleOf(BannerItem item) {
		return item.title;
	}
}
