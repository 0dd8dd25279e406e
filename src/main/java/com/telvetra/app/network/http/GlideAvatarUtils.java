package com.telvetra.app.network.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;

/** Loads a user's avatar, showing the default avatar while loading, on error and with no url. */
public class GlideAvatarUtils {

	public static void setAvatar(Context context, String url, ImageView view) {
		if (context == null || view == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			Glide.clear(view);
			view.setImageResource(R.drawable.ease_default_avatar);
			return;
		}
		Glide.with(context).load(url).dontAnimate()
				.placeholder(R.drawable.ease_default_avatar)
				.error(R.drawable.ease_default_avatar).into(view);
	}
}
