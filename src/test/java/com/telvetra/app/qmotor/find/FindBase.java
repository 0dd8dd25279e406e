package com.telvetra.app.qmotor.find;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvetra.app.qmotor.AppTest;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the Find tests: the device's position, the Find tab, list rows, pop-up pickers. */
abstract class FindBase extends AppTest {

	/** The device is at this position (as one sets it on an emulator); the location clients hear of it. */
	static void locate(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** A request sent to the backend as the app sends it (the parameters as the encoded last path segment); gives its data. */
	static JsonObject call(String path, String... keyValues) throws Exception {
		JsonObject params = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.addProperty(keyValues[i], keyValues[i + 1]);
		}
		String encoded = Base64.getEncoder().encodeToString(params.toString().getBytes("UTF-8")).replace('/', '-');
		InputStream in = new URL(backend.base + path + encoded).openStream();
		try {
			JsonObject reply = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
			assertEquals(reply.toString(), 0, reply.get("errcode").getAsInt());
			return reply.getAsJsonObject("data");
		} finally {
			in.close();
		}
	}

	static Fragment findTab(MenuActivity menu) {
		click(menu, R.id.find_tab);
		return menu.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The texts of a list's data rows (each row's view of that id). */
	static List<String> rows(ListView list, int textId) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		if (list.getAdapter() == null) {
			return out;
		}
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** Waits until the list shows exactly these rows. */
	static void waitRows(final ListView list, final int textId, final List<String> expected) {
		waitFor("rows " + expected, new Callable<Boolean>() {
			public Boolean call() {
				return rows(list, textId).equals(expected);
			}
		});
	}

	/** Waits until the list's first row shows the text (newest first). */
	static void waitFirst(final ListView list, final int textId, final String text) {
		waitFor(text + " first", new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = rows(list, textId);
				return !shown.isEmpty() && shown.get(0).equals(text);
			}
		});
	}

	static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a list (in a screen or a pop-up) whose view of that id shows the text. */
	static void pick(final View root, final int listId, final int textId, final String text) {
		waitFor(text + " in the list", new Callable<Boolean>() {
			public Boolean call() {
				return rows((ListView) root.findViewById(listId), textId).contains(text);
			}
		});
		ListView list = (ListView) root.findViewById(listId);
		clickRow(list, list.getHeaderViewsCount() + rows(list, textId).indexOf(text));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitText(final View root, final int id, final String text) {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) root.findViewById(id)).getText().toString());
			}
		});
	}

	/** The content of the pop-up window holding a view of that id, once it shows. */
	static View popup(final int id) {
		waitFor("a pop-up", new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return w != null && w.isShowing() && w.getContentView().findViewById(id) != null;
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
