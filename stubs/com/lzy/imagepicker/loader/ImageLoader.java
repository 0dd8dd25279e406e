// Stand-in for the lzy image picker library's ImageLoader: how the picker draws a local image into a cell.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
	void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
