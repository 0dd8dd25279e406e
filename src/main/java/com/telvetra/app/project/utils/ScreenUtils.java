/*
 * Reads the default display's width or height in pixels for the given Activity, filling a new
 * DisplayMetrics on every call so nothing is cached between calls.
 */
package com.telvetra.app.project.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

	public static int getScreenW(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getScreenH(Activity activity) {
		return metrics(activity).heightPixels;
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
