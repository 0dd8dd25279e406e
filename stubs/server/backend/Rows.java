// Part of the backend stand-in: the small helpers the areas' paths share (a row's fields as text or numbers, lists of rows,
// the owner check, times, money and distances).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Rows {

	private Rows() {
	}

	/** The field as text ("" when the row or the field is missing or null); arrays and objects as their JSON. */
	static String text(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The field as a number; 0 when it is none. */
	static double num(JsonObject o, String k) {
		return num(text(o, k));
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The fields of a row, each as text. */
	static JsonObject pick(JsonObject row, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			out.addProperty(k, text(row, k));
		}
		return out;
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject row : rows) {
			out.add(row);
		}
		return out;
	}

	/** Rows in the reverse of the order they were added (the store's ids grow in that order too). */
	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>(rows);
		Collections.reverse(out);
		return out;
	}

	/** The row of the table with this id if the request's user owns it (their id under ownerKey); else refused with the message. */
	static JsonObject owned(Store s, String table, String id, String ownerKey, Req r, String refused) {
		JsonObject row = s.one(table, "id", id);
		if (row == null || !r.userId().equals(text(row, ownerKey))) {
			throw new Backend.Fail(1, refused);
		}
		return row;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The time as digits, the start of order numbers. */
	static String stamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** A day the app picked ("yyyy-MM-dd", maybe with a time) as a time of that day: the app reads the first 11 characters. */
	static String withTime(String day) {
		day = day.trim();
		return day.length() == 10 ? day + now().substring(10) : day;
	}

	/** An amount: whole ones without decimals, else two. */
	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
	}

	/** The distance in km between two positions on the earth. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
