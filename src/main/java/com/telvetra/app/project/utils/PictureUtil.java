package com.telvetra.app.project.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {

	/** Longest side of a picture sent to the server. */
	private static final int MAX_SIDE = 1280;

	/**
	 * A JPEG copy of the picture, scaled down so neither side exceeds MAX_SIDE, in a temporary
	 * file. When the file is no picture that can be decoded, the original file is returned.
	 */
	public static File scalImageFile(String path) {
		File original = new File(path == null ? "" : path);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(original.getPath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return original;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(original.getPath(), options);
		if (bitmap == null) {
			return original;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > MAX_SIDE) {
			float scale = MAX_SIDE / (float) longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		FileOutputStream out = null;
		try {
			File copy = File.createTempFile("upload_", ".jpg");
			out = new FileOutputStream(copy);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return copy;
		} catch (IOException e) {
			return original;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// the copy is complete or unused
				}
			}
		}
	}
}
