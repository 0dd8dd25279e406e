/*
 * Independent static helpers with no shared state; the two validators treat null or empty text as
 * invalid before matching.
 */
package com.telvetra.app.project.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telvetra.app.project.widget.ActionSheet;
import com.telvetra.app.qmotor.ui.login.LoginActivity;

import java.util.Locale;
import java.util.regex.Pattern;

public class AppUtils {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/** A mainland mobile number: 11 digits starting with 13-19. */
	public static boolean checkPhone(String phone) {
		return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
	}

	public static boolean checkEmail(String email) {
		return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
	}

	public static void goToLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 1.5 is 1.5 + 0.5
		// = 2 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Rounded to two decimals: 50.2549 gives 50.25. */
	public static float formatNumber(float value) {
		// Math.round of a float returns an int, so the division by 100f brings back the two
		// decimals.
		return Math.round(value * 100f) / 100f;
	}

	/** A byte count as text, e.g. 1536 gives "1.5K" and 5242880 gives "5.0M". */
	public static String formatDataSize(int bytes) {
		// Each step divides by 1024: 1023 gives "1023B" and 1048576 gives "1.0M".
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK", bytes / 1024f);
		}
		return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
	}

	public static boolean isInstalledApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** A bottom sheet with one entry per string id; the listener gets the chosen id. */
	public static void showActionSheet(Activity activity, int[] stringIds, ActionSheet.ActionSheetListener listener) {
		new ActionSheet(activity, stringIds, listener).show();
	}
}
