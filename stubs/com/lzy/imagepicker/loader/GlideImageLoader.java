// Stand-in for the lzy image picker library's GlideImageLoader: loads a local image file with Glide.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		Glide.with(activity).load(new File(path)).centerCrop().override(width, height).into(imageView);
	}
}
