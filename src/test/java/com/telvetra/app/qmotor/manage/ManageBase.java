/*
 * Provides the steps that the personal management tests share, on top of the app-level test base.
 * Before each test it grants location and picture permissions and enables GPS, so that simulated
 * fixes from fix() reach the app. row() and tapRow() address list rows by adapter position,
 * headers included, and force a layout so row views exist. pickPicture() writes a small JPEG,
 * hands it to the Photos provider and drives the image picker, then feeds its result back to the
 * calling screen. overlays() reads what a screen's map has drawn.
 */
package com.telvetra.app.qmotor.manage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.qmotor.AppTest;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.manage.PersonManage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the personal management jobs: the dashboard, GPS fixes, pictures, and list rows by position (header rows count). */
public abstract class ManageBase extends AppTest {
	/**
	 * Counts pictures made by this test instance; each one gets a distinct file name (photo1.jpg,
	 * photo2.jpg, and so on) and a distinct set pixel. JUnit builds a new instance per test, so
	 * the count restarts at zero for each test.
	 */
	private int pictures;

	@Before
	public void device() {
		Application app = RuntimeEnvironment.getApplication();
		// Grants the media images permission by its string name alongside the older storage
		// permission, so the picker can read pictures whichever permission the app checks.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				"android.permission.READ_MEDIA_IMAGES", Manifest.permission.READ_EXTERNAL_STORAGE);
		// Enables the GPS provider so that listeners registered for it receive the locations that
		// fix() simulates.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** A user who has one default car, as if added before; logged in. */
	protected static MenuActivity loginWithCar() {
		// Stores one usermotor record for the new user, marked current through is_current 1, and
		// adds a usermotos entry with the same model id 601 to the user object. The car list, the
		// default car and the saved user info then agree before login.
		String phone = newPhone();
		JsonObject user = newUser(phone, "secret1");
		JsonObject car = new JsonObject();
		car.addProperty("user_id", user.get("id").getAsString());
		car.addProperty("moto_model_id", "601");
		car.addProperty("moto_model_name", "JF150");
		car.addProperty("brand_id", "502");
		car.addProperty("brand_name", "疾风");
		car.addProperty("displacement", "150");
		car.addProperty("product_date", "2030-01-01");
		car.addProperty("is_current", 1);
		car.add("pics", new JsonArray());
		car.addProperty("pics_count", "0");
		backend.store.add("usermotor", car);
		JsonObject moto = new JsonObject();
		moto.addProperty("id", "601");
		moto.addProperty("brand_name", "疾风");
		moto.addProperty("name", "JF150");
		user.add("usermotos", moto);
		return login(phone, "secret1");
	}

	/** Home tab → the personal management item of the circle menu. */
	protected static PersonManage dashboard(MenuActivity menu) {
		// Opens the home tab, taps the first circle menu item and waits for the dashboard. It then
		// waits until the level field starts with "LV.", so callers read counters that have
		// already been filled in.
		Fragment home = tab(menu, R.id.home_tab);
		home.getView().findViewById(R.id.circleLayoutImage1).performClick();
		final PersonManage pm = waitNext(menu, PersonManage.class);
		waitFor("the counters", new Callable<Boolean>() {
			public Boolean call() {
				return text(pm, R.id.person_lever).startsWith("LV.");
			}
		});
		return pm;
	}

	/** One GPS fix at the position and speed (km/h), then the given seconds pass. */
	protected static void fix(double lat, double lng, float kmh, int thenSeconds) {
		// The fix carries accuracy 5 and both a wall clock time and the shadow clock's elapsed
		// time. Speed goes in as metres per second: 72 km/h becomes 20 m/s.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setSpeed(kmh / 3.6f);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		// Advancing the paused main looper clock by thenSeconds runs whatever the app scheduled
		// for that time. Fifteen calls with 3 seconds each make 45 seconds of riding.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(thenSeconds));
	}

	/** Taps the row of a list (a header row counts, as the app's lists expect). */
	protected static void tapRow(AdapterView<?> list, int position) {
		// Passes the row view, its position and the adapter's id for it, as a real tap would. It
		// then idles the main looper so that work posted by the click handler has run when the
		// call returns.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row's view as the list shows it. */
	protected static View row(AdapterView<?> list, int position) {
		// Lays the list out 1080 wide and at least 5000 tall, so rows within that height get child
		// views even if the list was never shown.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 5000));
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		// getChildAt counts from the first visible row, hence the offset. A row with no laid-out
		// child is built fresh by the adapter with no view to reuse, and that view is not attached
		// to the list.
		return v != null ? v : list.getAdapter().getView(position, null, list);
	}

	/** The rows of a list, header and footer rows too. */
	protected static int rows(AdapterView<?> list) {
		// ListView wraps its adapter when headers or footers are added, so the count includes
		// them; a list with no adapter yet counts as empty.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Waits until the list holds that many rows, header and footer rows too. */
	protected static void waitRows(final AdapterView<?> list, final int rows) {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == rows;
			}
		});
	}

	/** Taps the "+" tile of the screen's picture grid and picks one new picture of the device. */
	protected void pickPicture(Activity screen, int gridId) {
		GridView grid = (GridView) screen.findViewById(gridId);
		// The "+" tile is the grid's last cell: with two pictures already picked the grid has
		// three cells, and the tile is position 2.
		int tile = grid.getAdapter().getCount() - 1;
		tapRow(grid, tile);
		Intent started = shadowOf(screen).getNextStartedActivity();
		// The counter is raised before use, so the first photo is photo1.jpg in the screen's cache
		// directory.
		File photo = new File(screen.getCacheDir(), "photo" + (++pictures) + ".jpg");
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
			// A 40 by 30 image with one orange pixel at column pictures, so successive photos
			// differ in content.
			image.setRGB(pictures, 0, 0xFF8800);
			javax.imageio.ImageIO.write(image, "jpg", photo);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// Registers Photos under the media store authority and gives it the new file. This must
		// happen before the picker is built, because the picker queries the store when it starts
		// up.
		Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY).get().photo = photo;
		ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, started).setup().get();
		// Taps grid position 1 of the picker and then confirms with done.
		tapRow((GridView) picker.findViewById(R.id.imagepicker_grid), 1);
		click(picker, R.id.imagepicker_done);
		// Returns the picker's result code and data to the screen as the answer to the intent it
		// started, then idles so the screen's handling of the result runs.
		shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the screen's map shows. */
	protected static java.util.List<?> overlays(Activity screen) {
		MapView map = (MapView) screen.findViewById(R.id.bmapView);
		// Reads the map's private overlays field by reflection; the tests count its markers and
		// lines.
		return (java.util.List<?>) ReflectionHelpers.getField(map.getMap(), "overlays");
	}

	/** The device's picture store, holding the one photo just taken. */
	public static class Photos extends ContentProvider {
		File photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String col = projection[i];
				// Each requested column gets the file path, the file name or the jpeg type. Any
				// other column, such as ids, sizes or dates, gets the number 4.
				row[i] = col.equals(MediaStore.Images.Media.DATA) ? photo.getPath()
						: col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? photo.getName()
								: col.equals(MediaStore.Images.Media.MIME_TYPE) ? "image/jpeg" : (Object) Long.valueOf(4);
			}
			c.addRow(row);
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are ignored: inserts return null, and deletes and updates report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
