/*
 * Shows short or long toasts from text or from a string resource. Every path goes through show,
 * which does nothing when the context or the message is null.
 */
package com.telvetra.app.project.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {

	public static void showShort(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		// The context is checked here because getText is called on it before show can check it.
		if (context != null) {
			show(context, context.getText(resId), Toast.LENGTH_SHORT);
		}
	}

	public static void showLong(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(Context context, CharSequence msg, int duration) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, duration).show();
		}
	}
}
