/*
 * Drives the place map screen and the user homepage through their views. Each map test sets the
 * device position, opens the screen with a serialized place and taps the map view at the place's
 * screen point, then reads results from the map's overlays, the started intents and the toasts.
 * The route-failure test hands the screen's search callback a not-found result directly. The
 * homepage test uses two users and switches the signed-in one before accepting the friend request.
 */
package com.telvetra.app.qmotor.find;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.utils.CloseMsgGroupSps;
import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;
import com.telvetra.app.qmotor.ui.find.UserHomepagerActivity;
import com.telvetra.app.qmotor.ui.mcircles.UserCirclesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place on the map with a route and hand-off to a navigation app; a user's homepage. */
public class MapUserTest extends FindBase {

	@Test
	public void placeOnTheMapThenRouteToItAndHandOffToANavigationApp() {
		// The device position is set before the screen opens because the route starts from it; the
		// first route point is later asserted to have this latitude.
		locate(23.13, 113.26);
		BMapAddress place = new BMapAddress();
		place.setBMapAdress("广东省广州市天河区东风路18号");
		place.setLat(23.135);
		place.setLng(113.33);
		final BMapAddressActivity map = open(BMapAddressActivity.class, new Intent().putExtra("address_bean", place));
		runServices();
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		BaiduMap baidu = view.getMap();
		// The screen opens at zoom 13, and the screen point computed from the projection below
		// depends on that zoom.
		assertEquals(13f, baidu.getMapStatus().zoom, 0.01);

		// Tapping the place shows its address; tapping that draws the route from the device's position.
		Point at = baidu.getProjection().toScreenLocation(new LatLng(23.135, 113.33));
		// The second tap lands 47 pixels above the marker, where the address shown by the first
		// tap is hit; the failure test uses the same offset.
		tap(view, at.x, at.y);
		tap(view, at.x, at.y - 47);
		// The overlays are read from a private field of the map object by reflection, so the field
		// name must match the map library's.
		final List<Overlay> overlays = ReflectionHelpers.getField(baidu, "overlays");
		// The route arrives later, so the wait holds until the first overlay is a polyline rather
		// than the place's marker.
		waitFor("the route", new Callable<Boolean>() {
			public Boolean call() {
				return !overlays.isEmpty() && overlays.get(0) instanceof Polyline;
			}
		});
		List<LatLng> route = ((Polyline) overlays.get(0)).getPoints();
		// The route runs from the device position (latitude 23.13) to the place (longitude
		// 113.33), each checked within 1e-6.
		assertEquals(23.13, route.get(0).latitude, 1e-6);
		assertEquals(113.33, route.get(route.size() - 1).longitude, 1e-6);

		// Navigation goes to the app the user picks, when it is installed.
		click(map, R.id.navi);
		// The first picker item is tried while no navigation app is installed, so it only shows a
		// toast.
		popup(R.id.pop_select_item1).findViewById(R.id.pop_select_item1).performClick();
		assertEquals("你还没安装百度地图,请先安装！", toast());
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		// Installing this package into the shadow package manager makes the app behind the second
		// picker item count as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
		click(map, R.id.navi);
		popup(R.id.pop_select_item2).findViewById(R.id.pop_select_item2).performClick();
		String navi = shadowOf(map).getNextStartedActivity().getData().toString();
		// The started intent's URI carries the place's coordinates, lat 23.135 and lon 113.33, as
		// query parameters.
		assertTrue(navi, navi.startsWith("androidamap://navi?") && navi.contains("&lat=23.135&lon=113.33"));
	}

	@Test
	public void aRouteThatCannotBePlannedLeavesThePlaceToTryAgain() {
		// opened without a place, the map closes
		ActivityController<BMapAddressActivity> none = Robolectric.buildActivity(BMapAddressActivity.class, new Intent()).create();
		assertTrue(none.get().isFinishing());
		none.destroy();

		locate(23.13, 113.26);
		BMapAddress place = new BMapAddress();
		place.setBMapAdress("广东省广州市天河区东风路18号");
		place.setLat(23.135);
		place.setLng(113.33);
		BMapAddressActivity map = open(BMapAddressActivity.class, new Intent().putExtra("address_bean", place));
		runServices();
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		BaiduMap baidu = view.getMap();
		Point at = baidu.getProjection().toScreenLocation(new LatLng(23.135, 113.33));
		tap(view, at.x, at.y);
		// the address is tapped, and the route search answers that it found none
		long t = SystemClock.uptimeMillis();
		// The address is tapped with raw down and up events 50 ms apart, at the same 47-pixel
		// offset as in the first test.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y - 47, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y - 47, 0));
		// The route result is built by reflection with RESULT_NOT_FOUND and an empty route list,
		// then passed straight to the screen's callback.
		map.onGetDrivingRouteResult(ReflectionHelpers.callConstructor(DrivingRouteResult.class,
				ClassParameter.from(SearchResult.ERRORNO.class, SearchResult.ERRORNO.RESULT_NOT_FOUND),
				ClassParameter.from(List.class, new ArrayList<Object>())));
		assertEquals("路线规划失败", toast());
		// After the failure the latest dialog must be closed, and the first overlay must still be
		// the place's marker, so no route was drawn.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		List<Overlay> overlays = ReflectionHelpers.getField(baidu, "overlays");
		assertTrue(overlays.get(0) instanceof Marker);
	}

	@Test
	public void userHomepageShowsTheRiderAddsAFriendAndMutesThem() throws Exception {
		// other() creates a second user, and the age is set on it before the homepage loads it;
		// the page shows the age with a suffix.
		JsonObject rider = other("Rider Chen");
		rider.addProperty("age", "28");
		String riderIm = rider.get("im_user_id").getAsString();
		loginNewUser();
		String me = EMChatManager.getInstance().getCurrentUser();
		// The homepage is addressed by the rider's chat id, not by the app user id.
		final UserHomepagerActivity home = open(UserHomepagerActivity.class, new Intent().putExtra("user_hx_id", riderIm));
		waitText(home, R.id.nick_name, "Rider Chen");
		assertEquals("28岁", text(home, R.id.age));
		assertEquals("加为好友", text(home, R.id.add_or_delete));

		click(home, R.id.switch_msg_button);
		// Muting is recorded in the preferences helper, keyed by the rider's chat id.
		assertTrue(new CloseMsgGroupSps(home).isMsgNoticeClosed(riderIm));
		UserCirclesActivity circles = next(click(home, R.id.personal_photo), UserCirclesActivity.class);
		// The circles screen receives the rider's app user id, the row's "id" field, not the chat
		// id.
		assertEquals(rider.get("id").getAsString(), circles.getIntent().getStringExtra("user_id"));

		click(home, R.id.add_or_delete);
		waitToast("好友申请已发送成功");
		// On the rider's own device the request is there to accept.
		signIn(rider);
		// After signing in as the rider, the invitation is accepted from the rider's side using
		// the first user's chat name captured earlier.
		EMContactManager.getInstance().acceptInvitation(me);
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(me));
	}
}
