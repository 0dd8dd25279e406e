// Stand-in for the EaseUI library's EaseCommonUtils: the top activity's class name and a user's initial letter.
package com.easemob.easeui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.icu.text.Transliterator;

import com.easemob.easeui.domain.EaseUser;

import java.util.List;
import java.util.Locale;

public class EaseCommonUtils {

	private static Transliterator toLatin;

	/** The class name of the activity on top of this app's task, or "" if none is known. */
	@SuppressWarnings("deprecation")
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}

	/** A-Z from the first letter of the nick (Chinese by its pinyin), else "#". */
	public static void setUserInitialLetter(EaseUser user) {
		String letter = "#";
		String nick = user.getNick();
		if (nick != null && nick.trim().length() > 0) {
			String first = nick.trim().substring(0, 1);
			try {
				synchronized (EaseCommonUtils.class) {
					if (toLatin == null) {
						toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
					}
					first = toLatin.transliterate(first);
				}
			} catch (RuntimeException | LinkageError e) {
				// no transliteration on this device (before Android 7): only Latin letters get a section
			}
			char c = first.isEmpty() ? '#' : first.toUpperCase(Locale.ENGLISH).charAt(0);
			if (c >= 'A' && c <= 'Z') {
				letter = String.valueOf(c);
			}
		}
		user.setInitialLetter(letter);
	}
}
