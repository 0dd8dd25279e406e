package com.telvetra.app.qmotor.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.qmotor.AppTest;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.fragment.TabMine;

import java.io.File;

import backend.Backend;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the Mine tab's jobs. */
abstract class MineBase extends AppTest {

	/** The Mine tab of the main screen, shown. */
	static TabMine mineTab(MenuActivity menu) {
		click(menu, R.id.mine_tab);
		return (TabMine) menu.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Taps an entry of the Mine tab and opens the screen it starts. */
	static <T extends Activity> T openFromMine(MenuActivity menu, int entry, Class<T> screen) {
		mineTab(menu).getView().findViewById(entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return next(menu, screen);
	}

	/** Opens the screen that was started for a result. */
	static <T extends Activity> T nextForResult(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void returnResult(Activity from, Activity finished) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the screen has closed itself. */
	static void waitClosed(final Activity screen) {
		waitFor(screen.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** Sends a GET as another screen of the app sends it (the app's encoding); gives the reply's data. */
	static com.google.gson.JsonElement send(String path, java.util.Map<String, Object> params) {
		return reply(path + com.telvetra.app.network.http.ParamsUtils.buildParams("", params), null);
	}

	/** Posts form fields as another screen of the app posts them; gives the reply's data. */
	static com.google.gson.JsonElement post(String path, java.util.Map<String, Object> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (java.util.Map.Entry<String, Object> e : params.entrySet()) {
				form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(java.net.URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		return reply(path, form.toString());
	}

	private static com.google.gson.JsonElement reply(String path, String form) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.base + path).openConnection();
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				c.getOutputStream().write(form.getBytes("UTF-8"));
			}
			com.google.gson.JsonObject reply = com.google.gson.JsonParser
					.parseString(new String(Backend.readAll(c.getInputStream()), "UTF-8")).getAsJsonObject();
			assertEquals(reply.toString(), 0, reply.get("errcode").getAsInt());
			return reply.get("data");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	static java.util.Map<String, Object> params(Object... keysAndValues) {
		java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** A picture on the device: a small PNG file. */
	static String picture(int width, int height) {
		try {
			File f = File.createTempFile("pic", ".png");
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
					java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
			return f.getPath();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen opened the image picker; the user picks these pictures in it. */
	static void pickPictures(Activity screen, String... paths) {
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (String path : paths) {
			ImageItem item = new ImageItem();
			item.path = path;
			items.add(item);
		}
		shadowOf(screen).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
				new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the list shows the given number of data rows (header and footer rows aside). */
	static void waitRows(final ListView list, final int rows) {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == rows;
			}
		});
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Lays the list out and gives the text of a view in a data row (0-based, header rows aside). */
	static String rowText(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a data row (0-based, header rows aside). */
	static void tapRow(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses a data row (0-based, header rows aside). */
	static void longPressRow(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
		l.onItemLongClick(list, null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
