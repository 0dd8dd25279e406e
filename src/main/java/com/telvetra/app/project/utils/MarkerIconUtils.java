/*
 * Fetches the avatar URL stored in a marker's extra bundle with Glide, crops it to a 40 dp square,
 * draws it as a circle inside a white ring and sets that as the marker's icon. One shared instance
 * holds the application context, which is used both for the Glide request and for building the
 * ImageView that becomes the icon.
 */
package com.telvetra.app.project.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Turns a map marker into the round avatar named by its extra "UserAvatar"; until the avatar
 * has loaded (or when it cannot be loaded) the marker keeps the icon it was made with.
 */
public class MarkerIconUtils {

	private static MarkerIconUtils instance;
	private final Context context;

	private MarkerIconUtils(Context context) {
		this.context = context;
	}

	public static synchronized MarkerIconUtils getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the shared instance
			// does not hold on to an Activity.
			instance = new MarkerIconUtils(context.getApplicationContext());
		}
		return instance;
	}

	public void setMarkerIcon(final Marker marker) {
		Bundle extra = marker.getExtraInfo();
		String url = extra == null ? null : extra.getString("UserAvatar");
		// Returns before any request is made; a marker without an extra bundle or with an empty
		// URL is never touched.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final int size = AppUtils.dp2px(context, 40);
		// The request is asynchronous: the target asks Glide for a size-by-size bitmap, and
		// centerCrop fills that square by trimming the longer side.
		Glide.with(context).load(url).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(size, size) {
			@Override
			public void onResourceReady(Bitmap avatar, GlideAnimation<? super Bitmap> animation) {
				ImageView view = new ImageView(context);
				view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
				view.setImageBitmap(roundWithBorder(avatar, size));
				// The icon is rendered from an ImageView laid out at the same size, so the marker
				// shows the ringed circle at 40 dp.
				marker.setIcon(BitmapDescriptorFactory.fromView(view));
			}
		});
	}

	/** The avatar cut to a circle with a white ring. */
	private Bitmap roundWithBorder(Bitmap avatar, int size) {
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		float radius = size / 2f;
		Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
		ring.setColor(Color.WHITE);
		// The white disc fills the whole square, and the avatar circle drawn next is 2 dp smaller
		// in radius, so a 2 dp ring stays visible. For example, size 120 px at density 3 gives
		// radius 60 and an avatar radius of 54.
		canvas.drawCircle(radius, radius, radius, ring);
		Bitmap scaled = Bitmap.createScaledBitmap(avatar, size, size, true);
		Paint face = new Paint(Paint.ANTI_ALIAS_FLAG);
		face.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(radius, radius, radius - AppUtils.dp2px(context, 2), face);
		return out;
	}
}
