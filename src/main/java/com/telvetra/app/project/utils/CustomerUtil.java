package com.telvetra.app.project.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvetra.app.qmotor.modle.get.ClubMember;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.moto.data.MotoBrand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The signed-in user's stored profile and a few helpers built on it. */
public class CustomerUtil {

	/** Kept in the session file, so logging out (which clears it) forgets the profile too. */
	private static final String USER_FILE = "userLogin";
	private static final String USER_KEY = "user_info";
	private static final String BMAP_CONFIG = "custom_config";
	/** Rides that make up one rider level. */
	private static final int RIDES_PER_LEVEL = 10;
	private static Transliterator toLatin;

	public static UserInfo getUserInfo(Context context) {
		String json = prefs(context).getString(USER_KEY, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, UserInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveUserInfo(Context context, UserInfo info) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (info == null) {
			editor.remove(USER_KEY);
		} else {
			editor.putString(USER_KEY, new Gson().toJson(info));
		}
		editor.commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
	}

	/** A black-on-white QR code of the text, or null when it cannot be made. */
	public static Bitmap createQRImage(String text, int width, int height) {
		if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether the map style file (files/custom_config) has been written. */
	public static boolean existBmapConfig(Context context) {
		return new File(context.getFilesDir(), BMAP_CONFIG).exists();
	}

	/** Writes the map style file: muted land, light roads, blue water. */
	public static void saveBmapConfig(Context context) {
		String style = "[{\"featureType\":\"land\",\"elementType\":\"all\",\"stylers\":{\"color\":\"#f3f1ec\"}},"
				+ "{\"featureType\":\"water\",\"elementType\":\"all\",\"stylers\":{\"color\":\"#a6cbe3\"}},"
				+ "{\"featureType\":\"green\",\"elementType\":\"all\",\"stylers\":{\"color\":\"#d6e8c4\"}},"
				+ "{\"featureType\":\"highway\",\"elementType\":\"geometry\",\"stylers\":{\"color\":\"#fbd48a\"}},"
				+ "{\"featureType\":\"arterial\",\"elementType\":\"geometry\",\"stylers\":{\"color\":\"#ffffff\"}}]";
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(BMAP_CONFIG, Context.MODE_PRIVATE);
			out.write(style.getBytes("UTF-8"));
		} catch (IOException e) {
			new File(context.getFilesDir(), BMAP_CONFIG).delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// written or removed above
				}
			}
		}
	}

	public static void setMotoBrandInitialLetter(MotoBrand brand) {
		brand.setInitialLetter(initialLetter(brand.getMotoBrandName()));
	}

	public static void setUsersInitialLetter(ClubMember member) {
		member.setInitialLetter(initialLetter(member.getNickName()));
	}

	/**
	 * Progress (0-100) of the rider toward the next level: the rides done beyond those of the
	 * current level, out of RIDES_PER_LEVEL.
	 */
	public static float setPersonalRide(String rideCount, int level) {
		int count;
		try {
			count = Integer.parseInt(rideCount.trim());
		} catch (Exception e) {
			return 0f;
		}
		float progress = (count - level * RIDES_PER_LEVEL) * 100f / RIDES_PER_LEVEL;
		return Math.max(0f, Math.min(100f, progress));
	}

	/** "A"-"Z" from the first letter of the name (pinyin for Chinese), else "#". */
	private static synchronized String initialLetter(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		String first = name.trim().substring(0, 1);
		char c = first.charAt(0);
		if (c > 0x7f) {
			try {
				if (toLatin == null) {
					toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
				}
				String latin = toLatin.transliterate(first);
				c = latin.length() > 0 ? latin.charAt(0) : '#';
			} catch (Exception e) {
				return "#";
			}
		}
		c = Character.toUpperCase(c);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
