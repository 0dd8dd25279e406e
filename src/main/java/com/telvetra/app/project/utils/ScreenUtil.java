package com.telvetra.app.project.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The screen's size and density, read once when the main screen starts. */
public class ScreenUtil {

	public static int screenWidth;
	public static int screenHeight;
	public static float density;

	public static void initScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}
}
