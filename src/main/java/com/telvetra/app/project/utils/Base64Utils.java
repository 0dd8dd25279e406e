package com.telvetra.app.project.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

	/** Standard Base64 of the UTF-8 text, on one line. */
	public static String getBase64(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
