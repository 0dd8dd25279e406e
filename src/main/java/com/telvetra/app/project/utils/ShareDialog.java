/*
 * Builds a plain-text ACTION_SEND intent from a title and a link and opens the system chooser. The
 * shared text is the title on its own line followed by the link, or the link alone when the title
 * is null.
 */
package com.telvetra.app.project.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/** Shares a page's title and link through the apps the system offers. */
public class ShareDialog {

	private final Activity activity;
	private final String title;
	private final String url;

	public ShareDialog(Activity activity, String title, String url) {
		this.activity = activity;
		this.title = title;
		this.url = url;
	}

	public void showShareDialog() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, (title == null ? "" : title + "\n") + url);
		try {
			activity.startActivity(Intent.createChooser(send, "分享到"));
		} catch (ActivityNotFoundException e) {
			ShowToast.showShort(activity, "没有可以分享的应用");
		}
	}
}
