// Stand-in for the lzy image picker library's Utils: the screen-size helper the app uses.
package com.lzy.imagepicker;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {
	/** The display metrics (widthPixels, heightPixels, density) of the screen. */
	public static DisplayMetrics getScreenPix(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
