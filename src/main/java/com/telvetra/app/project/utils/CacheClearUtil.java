/*
 * Walks the internal and external cache folders recursively, summing file lengths or deleting
 * their contents; a missing external folder counts as zero and is skipped.
 */
package com.telvetra.app.project.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Size and clearing of the app's cache folders (internal and external). */
public class CacheClearUtil {

	public static long getCachSize(Context context) {
		return size(context.getCacheDir()) + size(context.getExternalCacheDir());
	}

	public static void clearCach(Context context) {
		clear(context.getCacheDir());
		clear(context.getExternalCacheDir());
	}

	/** e.g. 0 gives "0.00KB", 1536 gives "1.50KB", 5242880 gives "5.00MB". */
	public static String formetFileSize(long size) {
		double kb = size / 1024.0;
		// Below 1024 KB the result stays in KB; 1073741824 bytes reaches 1024 MB and so prints
		// "1.00GB".
		if (kb < 1024) {
			return String.format(Locale.US, "%.2fKB", kb);
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", mb / 1024.0);
	}

	private static long size(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		// listFiles returns null for a folder it cannot read, which then adds nothing to the
		// total.
		if (children != null) {
			for (File child : children) {
				total += size(child);
			}
		}
		return total;
	}

	/** Deletes what the folder holds, keeping the folder. */
	private static void clear(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// A folder is emptied first because File.delete fails on a folder that still
					// has entries.
					clear(child);
				}
				child.delete();
			}
		}
	}
}
