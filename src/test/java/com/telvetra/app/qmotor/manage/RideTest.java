/*
 * Tests recording and keeping rides. GO is driven by simulated GPS fixes and main looper time; a
 * stopped ride is reset into the ride records and saved as a new trip. Manual ride records are
 * made with stops, dates and pictures, and failed saves, whether refused uploads, lost sessions or
 * no network, must leave save enabled without duplicating pictures. Other tests open a recorded
 * stop's chart and track, search nearby rescue points and gas stations with a handoff to the Baidu
 * Maps app, add a ninth picture to full grids, discard a short ride, and join a recorded ride to
 * an existing trip. Results are checked on screen and in the backend store through held().
 */
package com.telvetra.app.qmotor.manage;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.club.BMapActivity;
import com.telvetra.app.qmotor.ui.manage.AddFixRecordActivity;
import com.telvetra.app.qmotor.ui.manage.AddRideRecordActivity;
import com.telvetra.app.qmotor.ui.manage.FixDetailActivity;
import com.telvetra.app.qmotor.ui.manage.BMapRouteActivity;
import com.telvetra.app.qmotor.ui.manage.BigBMapActivity;
import com.telvetra.app.qmotor.ui.manage.PersonManage;
import com.telvetra.app.qmotor.ui.manage.RideDetailActivity;
import com.telvetra.app.qmotor.ui.manage.RideStopsDetailActivity;
import com.telvetra.app.qmotor.ui.find.RepairSiteDetailActivity;
import com.telvetra.app.qmotor.ui.manage.GoActivity;
import com.telvetra.app.qmotor.ui.manage.GoNearbyActivity;
import com.telvetra.app.qmotor.ui.manage.RideRecordActivity;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a ride with GO, and the ride records. */
public class RideTest extends ManageBase {

	@Test
	public void goRecordsARideThatBecomesANewTrip() {
		MenuActivity menu = loginWithCar();
		tab(menu, R.id.home_tab).getView().findViewById(R.id.home_button_go).performClick();
		GoActivity go = next(menu, GoActivity.class);
		// GO's title shows the brand of the preset default car.
		assertEquals("疾风", text(go, R.id.title));
		runServices();
		// Each leg is fifteen fixes 0.001 degrees of latitude apart, about 111 m each, at 72 km/h
		// and 3 seconds apart: 45 seconds and about 1.56 km per leg.
		for (int i = 0; i < 15; i++) {
			fix(30.0 + i * 0.001, 120.0, 72, 3);
		}
		// The speed shows the fixes' 72 km/h with one decimal and falls in the "高速" band.
		assertEquals("72.0", text(go, R.id.go_speed));
		assertEquals("高速", text(go, R.id.go_speed_level));
		click(go, R.id.stop_btn);
		runServices();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60)); // a pause: not timed
		click(go, R.id.start);
		runServices();
		for (int i = 0; i < 15; i++) {
			fix(30.02 + i * 0.001, 120.0, 72, 3);
		}
		click(go, R.id.stop_btn);
		// The timer is six single-digit views, joined here into the HH:MM:SS text that the stop
		// must later store.
		String time = text(go, R.id.hour_high) + text(go, R.id.hour_low) + ":" + text(go, R.id.minute_high)
				+ text(go, R.id.minute_low) + ":" + text(go, R.id.second_high) + text(go, R.id.second_low);
		// 2 × 45 s = 90 s, so 00:01:30; the pattern allows up to 39 seconds.
		assertTrue(time, time.matches("00:01:3\\d")); // two legs of 45 s; the pause is not timed
		String distance = text(go, R.id.go_distance);
		// Only a lower bound is checked, since the exact figure depends on how the fixes are
		// summed.
		assertTrue(distance, Float.parseFloat(distance) > 1.7f);
		click(go, R.id.reset);
		// Confirming the reset popup moves to the ride records, finishes GO and clears the saved
		// running state to 0.
		popup(R.id.confirm).findViewById(R.id.confirm).performClick();
		RideRecordActivity rides = next(go, RideRecordActivity.class);
		assertTrue(go.isFinishing());
		assertEquals(0, new SharePreferenceUtil(go, "person_manage").getRunningState());

		// Saving a new record here turns the ride just recorded into the trip's first stop.
		AddRideRecordActivity add = next(click(rides, R.id.add_ride_record), AddRideRecordActivity.class);
		type(add, R.id.ride_record_input, "Lakeside loop");
		click(add, R.id.save_ride_record);
		final JXListView list = (JXListView) rides.findViewById(R.id.ride_record_listview);
		// Header, the new trip and the footer.
		waitRows(list, 3);
		List<JsonObject> trips = held("trip", rides);
		assertEquals(1, trips.size());
		JsonObject stop = trips.get(0).getAsJsonArray("stops").get(0).getAsJsonObject();
		assertEquals("72.0", stop.get("high_speed").getAsString());
		assertEquals(time, stop.get("time_span").getAsString());
		// At least thirty speeds of 72.0, one for each of the 15 + 15 fixes: the pattern needs one
		// value and 29 or more repeats.
		assertTrue(stop.get("trip_speed_detail").getAsString().matches("72.0(,72.0){29,}"));
		// The trip's mileage is the exact text GO showed, and the list row repeats it between
		// "全程:" and "km".
		assertEquals(distance, trips.get(0).get("mileage").getAsString());
		assertEquals("全程:" + distance + "km", ((TextView) row(list, 1).findViewById(R.id.route_distance)).getText().toString());
	}

	/** Adds a stop picked on the map at the address; gives its row, its mileage box tapped. */
	private static View addStop(AddRideRecordActivity add, String address) {
		// A standing fix gives the map a position before the address is typed and confirmed. The
		// new stop is row 0 of the stop list, which has no header, and tapping its mileage box
		// readies it for the value the caller types.
		BMapActivity map = next(click(add, R.id.ride_record_add_address), BMapActivity.class);
		fix(30.25, 120.15, 0, 1);
		type(map, R.id.bmap_address_et, address);
		click(map, R.id.btn_confirm);
		View stop = row((ListView) add.findViewById(R.id.ride_record_list), 0);
		stop.findViewById(R.id.ride_record_distance).performClick();
		return stop;
	}

	@Test
	public void rideRecordWithStopAndPictureIsListedShownAndEdited() {
		PersonManage pm = dashboard(loginNewUser());
		RideRecordActivity rides = next(click(pm, R.id.person_circles_button), RideRecordActivity.class);
		AddRideRecordActivity add = next(click(rides, R.id.add_ride_record), AddRideRecordActivity.class);
		type(add, R.id.ride_record_input, "Hill climb");
		pickDate(add, R.id.ride_record_start_time_btn, 2030, 5, 1);
		View stop = addStop(add, "West Lake");
		((EditText) stop.findViewById(R.id.ride_record_distance)).setText("12.5");
		// The total is the sum of the stops' mileages; with one stop of 12.5 it shows 12.5.
		assertEquals("12.5", text(add, R.id.total_ride_count));
		pickPicture(add, R.id.picture_gridview);
		click(add, R.id.save_ride_record);
		final JXListView list = (JXListView) rides.findViewById(R.id.ride_record_listview);
		waitRows(list, 3);
		JsonObject trip = held("trip", rides).get(0);
		// Only a date was picked, so the stored start time is that day at 00:00:00.
		assertEquals("2030-05-01 00:00:00", trip.get("start_time").getAsString());
		// The picture's url points at the backend, so the file was uploaded before the trip was
		// saved.
		assertTrue(trip.getAsJsonArray("pics").get(0).getAsJsonObject().get("url").getAsString().startsWith(backend.base));

		tapRow(list, 1);
		final RideDetailActivity detail = next(rides, RideDetailActivity.class);
		waitText(detail, R.id.route_detail_distance, "共行驶：12.5km");
		assertEquals("West Lake", ((TextView) row((ListView) detail.findViewById(R.id.route_detail_list), 0)
				.findViewById(R.id.route_stop_address)).getText().toString());
		BMapRouteActivity route = next(click(detail, R.id.loc_btn), BMapRouteActivity.class);
		// The route map of a one-stop ride draws a single overlay.
		assertEquals(1, overlays(route).size());

		AddRideRecordActivity edit = next(click(detail, R.id.edit_ride_detail), AddRideRecordActivity.class);
		// The editor comes back filled in, with the stored date shown without its time.
		assertEquals("2030-05-01", text(edit, R.id.start_time_tv).trim());
		type(edit, R.id.ride_record_input, "Hill climb, again");
		click(edit, R.id.save_ride_record);
		waitText(detail, R.id.route_detail_title, "Hill climb, again");
		// Editing only the title keeps exactly one picture and the one stop on the backend trip.
		assertEquals(1, trip.getAsJsonArray("pics").size());
		assertEquals("West Lake", trip.getAsJsonArray("stops").get(0).getAsJsonObject().get("address").getAsString());
	}

	@Test
	public void aPictureTheServerRefusesLetsTheRiderSaveAgain() {
		PersonManage pm = dashboard(loginNewUser());
		RideRecordActivity rides = next(click(pm, R.id.person_circles_button), RideRecordActivity.class);
		AddRideRecordActivity add = next(click(rides, R.id.add_ride_record), AddRideRecordActivity.class);
		type(add, R.id.ride_record_input, "Coast road");
		pickPicture(add, R.id.picture_gridview);
		// the session ran out on the server before the save: the upload is refused
		ReflectionHelpers.<java.util.Map<?, ?>>getField(backend.store, "sessions").clear();
		click(add, R.id.save_ride_record);
		waitToast("登录已过期，请重新登录");
		// After the expired-login toast the save button is enabled again, so the rider can retry.
		assertTrue(add.findViewById(R.id.save_ride_record).isEnabled());
		closeReleasingReceivers(add);
	}

	@Test
	public void aTryThatFailsLetsTheRiderSaveAgainWithEachPictureOnce() {
		PersonManage pm = dashboard(loginNewUser());
		final RideRecordActivity rides = next(click(pm, R.id.person_circles_button), RideRecordActivity.class);
		final AddRideRecordActivity add = next(click(rides, R.id.add_ride_record), AddRideRecordActivity.class);
		type(add, R.id.ride_record_input, "Coast road");
		// a stop whose mileage is still being typed counts as nothing, and can be dropped
		View stop = addStop(add, "Pier");
		((EditText) stop.findViewById(R.id.ride_record_distance)).setText(".");
		// A lone "." counts as no mileage, so the total reads 0.0.
		assertEquals("0.0", text(add, R.id.total_ride_count));
		stop.findViewById(R.id.create_address_delete_btn).performClick();

		pickPicture(add, R.id.picture_gridview);
		pickPicture(add, R.id.picture_gridview);
		final View save = add.findViewById(R.id.save_ride_record);
		// The upload refusal is set up just before the first save and undone after its toast, so
		// later tries reach the upload normally.
		Runnable undo = refuse("app/trip/upload_trip_pic", 2, "图片格式错误");
		click(add, R.id.save_ride_record);
		waitToast("图片格式错误");
		undo.run();
		assertTrue(save.isEnabled());
		// With the network off the save fails with the app's net_break message, and the button is
		// enabled again.
		network(false);
		click(add, R.id.save_ride_record);
		waitToast(add.getString(R.string.net_break));
		assertTrue(save.isEnabled());
		network(true);
		click(add, R.id.save_ride_record);
		waitClosed(add);
		// Three tries and two pictures: the saved trip holds exactly two, so the failed tries left
		// no extra copies.
		assertEquals(2, held("trip", rides).get(0).getAsJsonArray("pics").size());
	}

	@Test
	public void recordedStopShowsItsTrackAndSpeedChart() {
		MenuActivity menu = loginNewUser();
		JsonObject trip = new JsonObject();
		trip.addProperty("user_id", userId(menu));
		trip.addProperty("name", "Morning ride");
		trip.addProperty("start_time", "2030-05-01 08:00:00");
		trip.addProperty("mileage", "3.2");
		trip.add("pics", new JsonArray());
		JsonObject stop = new JsonObject();
		// The stop's speed detail has three values, and its track has three points written as
		// lat:lng joined by "|".
		for (String[] kv : new String[][] { { "id", "1" }, { "title", "" }, { "desc", "" }, { "address", "30.02,120.01" },
				{ "create_time", "2030-05-01 08:10:00" }, { "mileage", "3.2" }, { "average_speed", "45.0" }, { "high_speed", "60.0" },
				{ "time_span", "00:04:16" }, { "high_altitude", "12.0" }, { "high_angle", "20.0" },
				{ "trip_speed_detail", "30.0,60.0,45.0" }, { "trip_lat_lng_detail", "30.0:120.0|30.01:120.0|30.02:120.01" } }) {
			stop.addProperty(kv[0], kv[1]);
		}
		stop.addProperty("latitude", 30.02);
		stop.addProperty("longitude", 120.01);
		JsonArray stops = new JsonArray();
		stops.add(stop);
		trip.add("stops", stops);
		backend.store.add("trip", trip);
		// The trip's id is read back after add, so the store assigns it when the record is added.
		stop.addProperty("trip_id", trip.get("id").getAsString());

		final RideDetailActivity detail = open(RideDetailActivity.class, new Intent().putExtra("ride_record_id", trip.get("id").getAsString()));
		final ListView list = (ListView) detail.findViewById(R.id.route_detail_list);
		// The stop list has no header, so the one stop is row 0.
		waitRows(list, 1);
		tapRow(list, 0);
		RideStopsDetailActivity stats = next(detail, RideStopsDetailActivity.class);
		assertEquals("60.0", text(stats, R.id.ride_high_rate));
		assertEquals("Morning ride", text(stats, R.id.ride_time_desc));
		LineChart chart = (LineChart) stats.findViewById(R.id.ride_route_line_chart);
		// One chart entry per speed value, three in all.
		assertEquals(3, chart.getData().getDataSetByIndex(0).getEntryCount());
		assertEquals(3, overlays(stats).size()); // the track and its start and end
		MapView map = (MapView) stats.findViewById(R.id.bmapView);
		// A tap on the small map opens the large map, which receives the three track points as
		// route_data.
		tap(map, 5, 5);
		BigBMapActivity big = next(stats, BigBMapActivity.class);
		assertEquals(3, ((java.util.List<?>) big.getIntent().getSerializableExtra("route_data")).size());
	}

	@Test
	public void nearbyWhileRidingShowsRescuePointsAndWaystations() throws Exception {
		PersonManage pm = dashboard(loginWithCar());
		GoActivity go = next(click(pm, R.id.person_go_button), GoActivity.class);
		runServices();
		GoNearbyActivity near = next(click(go, R.id.search_map), GoNearbyActivity.class);
		runServices();
		// One standing fix is enough for the nearby screen to search around that spot.
		fix(23.13, 113.31, 0, 1);
		drainRequests(); // all four layers of the first fix are in before the filter clears the map
		final TextView tips = (TextView) near.findViewById(R.id.baiduMap_tips);
		// The first fix must put at least two markers on the map before the filter is used.
		waitFor("the rescue point and the waystation", new Callable<Boolean>() {
			public Boolean call() {
				return overlays(near).size() >= 2;
			}
		});
		click(near, R.id.map_filter);
		// Filter button 01 keeps only rescue points: the tips text counts one and one marker
		// remains.
		popup(R.id.pop_button_01).findViewById(R.id.pop_button_01).performClick();
		waitFor("the rescue points", new Callable<Boolean>() {
			public Boolean call() {
				return tips.getText().toString().equals("在您的附近,共搜索到1个救援站") && overlays(near).size() == 1;
			}
		});
		MapView map = (MapView) near.findViewById(R.id.bmapView);
		Marker rescue = (Marker) overlays(near).get(0);
		// The marker's position is projected to screen pixels, so the tap lands on it; the tap
		// starts the repair site screen with shop id 801.
		android.graphics.Point at = map.getMap().getProjection().toScreenLocation(rescue.getPosition());
		tap(map, at.x, at.y);
		Intent site = shadowOf(near).getNextStartedActivity();
		assertEquals(RepairSiteDetailActivity.class.getName(), site.getComponent().getClassName());
		assertEquals("801", site.getStringExtra("shop_id"));

		// the gas stations within 5 km, and the way to the nearest handed to the Baidu Maps app
		click(near, R.id.map_filter);
		popup(R.id.pop_button_03).findViewById(R.id.pop_button_03).performClick();
		waitFor("the gas stations", new Callable<Boolean>() {
			public Boolean call() {
				return tips.getText().toString().equals("在您的附近,共搜索到3个加油站");
			}
		});
		// Installing a package with this name makes the app offer it as a navigation choice in the
		// sheet.
		PackageInfo baiduMaps = new PackageInfo();
		baiduMaps.packageName = "com.baidu.BaiduMap";
		shadowOf(near.getPackageManager()).installPackage(baiduMaps);
		// Projects the first gas station marker to screen pixels, then taps it to open its info
		// window.
		at = map.getMap().getProjection().toScreenLocation(((Marker) overlays(near).get(0)).getPosition());
		tap(map, at.x, at.y);
		tap(map, at.x, at.y - 47); // the station's info window
		sheet("百度地图");
		Intent navi = shadowOf(near).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", navi.getPackage());
		// The route is handed over as a destination holding the end name and the station's
		// position 23.133,113.318, encoded with Uri.encode.
		assertTrue(navi.getDataString(), navi.getDataString().contains("destination=" + Uri.encode("name:到这里结束|latlng:23.133,113.318")));
	}

	/** Eight pictures the user saved before. */
	private static JsonArray eightPictures(String urlKey) {
		JsonArray pics = new JsonArray();
		for (int i = 0; i < 8; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("pic", backend.base + "files/old" + i + ".jpg");
			p.addProperty(urlKey, backend.base + "files/old" + i + ".jpg");
			pics.add(p);
		}
		return pics;
	}

	@Test
	public void aNinthPictureIsUploadedWhenTheGridFills() {
		MenuActivity menu = loginNewUser();
		final JsonObject trip = new JsonObject();
		trip.addProperty("user_id", userId(menu));
		trip.addProperty("name", "Photo ride");
		trip.addProperty("start_time", "2030-05-01 08:00:00");
		trip.addProperty("mileage", "5");
		trip.add("pics", eightPictures("url"));
		trip.add("stops", new JsonArray());
		backend.store.add("trip", trip);
		final RideDetailActivity ride = open(RideDetailActivity.class, new Intent().putExtra("ride_record_id", trip.get("id").getAsString()));
		// The detail counts the eight stored pictures before the editor is opened.
		waitText(ride, R.id.route_detail_pic_count, "共8张图片");
		AddRideRecordActivity editRide = next(click(ride, R.id.edit_ride_detail), AddRideRecordActivity.class);
		pickPicture(editRide, R.id.picture_gridview);
		click(editRide, R.id.save_ride_record);
		waitFor("nine pictures on the ride", new Callable<Boolean>() {
			public Boolean call() {
				return trip.getAsJsonArray("pics").size() == 9;
			}
		});

		final JsonObject care = new JsonObject();
		care.addProperty("user_id", userId(menu));
		for (String[] kv : new String[][] { { "site_name", "Riverside Garage" }, { "mileage", "8200" }, { "datetime", "2030-06-02 00:00:00" },
				{ "address", "8 River Road" }, { "content", "" } }) {
			care.addProperty(kv[0], kv[1]);
		}
		care.addProperty("latitude", 30.25);
		care.addProperty("longitude", 120.15);
		care.add("pics_original", eightPictures("url"));
		care.add("items", new JsonArray());
		backend.store.add("care_history", care);
		// The maintenance detail is opened with its record id and the record's time.
		final FixDetailActivity fix = open(FixDetailActivity.class, new Intent().putExtra("car_fix_record_id", care.get("id").getAsString())
				.putExtra("time", "2030-06-02 00:00:00"));
		waitText(fix, R.id.route_detail_pic_count, "共8张图片");
		AddFixRecordActivity editFix = next(click(fix, R.id.edit_ride_detail), AddFixRecordActivity.class);
		pickPicture(editFix, R.id.picture_gridview);
		click(editFix, R.id.save_ride_record);
		waitFor("nine pictures on the record", new Callable<Boolean>() {
			public Boolean call() {
				return care.getAsJsonArray("pics_original").size() == 9;
			}
		});
	}

	@Test
	public void aRideUnderOneKilometreIsOnlyDiscarded() {
		PersonManage pm = dashboard(loginWithCar());
		GoActivity go = next(click(pm, R.id.person_go_button), GoActivity.class);
		runServices();
		fix(30.0, 120.0, 20, 3);
		fix(30.001, 120.0, 20, 3);
		click(go, R.id.stop_btn);
		click(go, R.id.reset);
		android.app.Dialog discard = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		discard.findViewById(R.id.confirm_btn).performClick();
		assertTrue(go.isFinishing());
		assertEquals(null, shadowOf(go).getNextStartedActivity());
		assertEquals(0, new SharePreferenceUtil(go, "person_manage").getRunningState());
		assertEquals(0, nl.qbusict.cupboard.CupboardFactory.cupboard()
				.withDatabase(new com.telvetra.app.qmotor.db.CupboardSQLiteOpenHelper(go).getReadableDatabase())
				.query(com.telvetra.app.qmotor.db.RideRouteInfo.class).list().size());
	}

	@Test
	public void aRecordedRideJoinsAnExistingTripAsItsNextStop() {
		MenuActivity menu = loginNewUser();
		JsonObject trip = new JsonObject();
		trip.addProperty("user_id", userId(menu));
		trip.addProperty("name", "Two day tour");
		trip.addProperty("start_time", "2030-05-01 08:00:00");
		trip.addProperty("mileage", "40");
		trip.add("pics", new JsonArray());
		trip.add("stops", new JsonArray());
		backend.store.add("trip", trip);
		ServiceAddress ride = new ServiceAddress(); // what GO hands over after saving a ride
		ride.setAddress("30.020000,120.010000");
		ride.setLatitude(30.02);
		ride.setLongitude(120.01);
		ride.setMileage("12.5");
		ride.setCreate_time("2030-05-02 09:30:00");
		ride.setTrip_speed_detail("40.0,50.0");
		ride.setTrip_lat_lng_detail("30.0:120.0|30.02:120.01");
		final RideRecordActivity rides = open(RideRecordActivity.class, new Intent().putExtra("addressBean", ride));
		final JXListView list = (JXListView) rides.findViewById(R.id.ride_record_listview);
		waitRows(list, 3);
		tapRow(list, 1);
		AddRideRecordActivity add = waitNext(rides, AddRideRecordActivity.class);
		assertEquals("修改骑行记录", text(add, R.id.title));
		// The stop list has no header, so the handed-over ride is the single row.
		assertEquals(1, rows((ListView) add.findViewById(R.id.ride_record_list)));
		click(add, R.id.save_ride_record);
		waitFor("the list again", new Callable<Boolean>() {
			public Boolean call() {
				// The trip starts on 05-01 and the new stop is dated 05-02, so its row must show
				// two days.
				return "共2天".equals(((TextView) row(list, 1).findViewById(R.id.route_record_days)).getText().toString());
			}
		});
		JsonObject stop = trip.getAsJsonArray("stops").get(0).getAsJsonObject();
		assertEquals("40.0,50.0", stop.get("trip_speed_detail").getAsString());
		// The trip's mileage becomes the sum of its stops, 12.5, replacing the stored 40.
		assertEquals("12.5", trip.get("mileage").getAsString());
	}
}
