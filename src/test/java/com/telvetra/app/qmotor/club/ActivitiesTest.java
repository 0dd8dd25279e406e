/*
 * Tests of a club's activities driven from the club's home screen. Each test first builds its data
 * with api calls made as given users, then logs in as me, walks the screens, and checks both the
 * views and the rows in backend.store. newActivity, activities and open chain together. They make
 * an activity row, open the club's list and wait for the named rows, then tap a row and wait until
 * the detail screen has loaded its details.
 */
package com.telvetra.app.qmotor.club;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.im.ui.GroupDetailsActivity;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.club.BMapActivity;
import com.telvetra.app.qmotor.ui.club.ClubActDetailActivity;
import com.telvetra.app.qmotor.ui.club.ClubActivitiesListActivity;
import com.telvetra.app.qmotor.ui.club.ClubAddRouteActivity;
import com.telvetra.app.qmotor.ui.club.ClubRouteArragement;
import com.telvetra.app.qmotor.ui.club.CreateActActivity;
import com.telvetra.app.qmotor.ui.club.MembersLocationActivity;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Club activities: list, create, delete, sign-up, members' locations, the route. */
public class ActivitiesTest extends ClubBase {

	/** An activity of the club, made by a manager on their app; gives its row. */
	static JsonObject newActivity(JsonObject manager, JsonObject club, String name, int limit) {
		// Fields go in as alternating name/value pairs, and member_limit is passed as a number.
		// Callers read "id" from the returned row.
		return api(manager, "app/group/create_group_activity", "user_group_id", club.get("id").getAsString(), "type", "party",
				"name", name, "trip_distance", "120", "start_time", "2030-05-01", "duration", "2天", "member_limit", limit, "desc",
				"Around the lake").getAsJsonObject();
	}

	static ClubActivitiesListActivity activities(GroupDetailsActivity home, String... names) {
		ClubActivitiesListActivity list = next(click(home, R.id.club_activity_btn), ClubActivitiesListActivity.class);
		// With no names given, nothing is awaited, so a caller that taps a row must name the rows
		// it expects.
		if (names.length > 0) {
			waitRows((ListView) list.findViewById(R.id.club_acts_listview), R.id.club_act_title, Arrays.asList(names));
		}
		return list;
	}

	/** The activity's screen from its row of the club's list, once its details came. */
	static ClubActDetailActivity open(ClubActivitiesListActivity list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.club_acts_listview);
		tapRow(rows, row);
		final ClubActDetailActivity detail = next(list, ClubActDetailActivity.class);
		waitFor("the activity's details", new Callable<Boolean>() {
			public Boolean call() {
				// The detail screen's private getDetails field, read by reflection, counts as
				// loaded once it is non-null.
				return ReflectionHelpers.getField(detail, "getDetails") != null;
			}
		});
		return detail;
	}

	@Test
	public void managerCreatesAndDeletesActivities() throws Exception {
		me = other("Li Ming");
		final JsonObject club = newClub(me, "Riders East", other("Wang Ride"));
		MenuActivity menu = login(me);
		ClubActivitiesListActivity list = activities(openClub(menu, "Riders East"));
		final CreateActActivity create = next(click(list, R.id.create_club_activities), CreateActActivity.class);
		type(create, R.id.act_name_input, "Lake Ride");
		type(create, R.id.act_ditance_input, "120");
		type(create, R.id.act_members_limit, "20");
		type(create, R.id.date_num_tv, "2天");
		click(create, R.id.saveAct);
		// Every other field is filled, so the refusal comes only from the missing start time.
		assertEquals("请选择活动开始时间", toast());
		pickDate(create, R.id.act_start_time_btn, 2030, 5, 1);
		assertEquals("2030-05-01", text(create, R.id.start_time_tv));
		click(create, R.id.saveAct);
		ListView rows = (ListView) list.findViewById(R.id.club_acts_listview);
		waitRows(rows, R.id.club_act_title, Collections.singletonList("Lake Ride"));
		// The form closes once the new row appears. "0/20" means nobody has signed up yet against
		// the limit of 20.
		assertTrue(create.isFinishing());
		assertEquals("0/20", rows(rows, R.id.club_act_members).get(0));

		// A long press asks for confirmation. The deletion is judged by the store holding no
		// club_activity for this club.
		longPressRow(rows, 0);
		answerDialog(true);
		waitFor("the activity deleted", new Callable<Boolean>() {
			public Boolean call() {
				return backend.store.where("club_activity", "user_group_id", club.get("id").getAsString()).isEmpty();
			}
		});
	}

	@Test
	public void anActivityTheServerRefusesKeepsTheFormOpen() throws Exception {
		me = other("Li Ming");
		JsonObject club = newClub(me, "Riders East", other("Wang Ride"));
		ClubActivitiesListActivity list = activities(openClub(login(me), "Riders East"));
		CreateActActivity create = next(click(list, R.id.create_club_activities), CreateActActivity.class);
		type(create, R.id.act_name_input, "Lake Ride");
		type(create, R.id.act_ditance_input, "120");
		type(create, R.id.act_members_limit, "20");
		type(create, R.id.date_num_tv, "2天");
		pickDate(create, R.id.act_start_time_btn, 2030, 5, 1);
		// the club was disbanded meanwhile
		backend.store.remove("club", club);
		click(create, R.id.saveAct);
		waitToast("俱乐部不存在");
		assertFalse(create.isFinishing());
		// After the refusal the save button is usable again, so the user can retry.
		assertTrue(create.findViewById(R.id.saveAct).isEnabled());
	}

	@Test
	public void memberSignsUpSharesLocationAndSeesOthers() throws Exception {
		JsonObject owner = other("Wang Ride");
		JsonObject zhou = other("Zhou Ride");
		me = other("Li Ming");
		JsonObject club = newClub(owner, "Riders East", zhou, me);
		// The limit of 2 lets Zhou and me sign up but nobody else.
		String act = newActivity(owner, club, "Lake Ride", 2).get("id").getAsString();
		api(zhou, "app/group/apply_activity/", "activity_id", act);
		api(zhou, "app/group/set_open_address/", "activity_id", act, "open_address", "yes");
		api(zhou, "app/group/update_group_lat_long/", "latitude", 30.5, "longitude", 114.3, "current_location", "Lake Road");
		MenuActivity menu = login(me);
		final ClubActDetailActivity detail = open(activities(openClub(menu, "Riders East"), "Lake Ride"), 0);
		assertEquals("报名(1/2)", text(detail, R.id.apply_act_msg));
		click(detail, R.id.act_plan_detail);
		// Before signing up, the route plan is refused with a toast instead of opening.
		assertEquals("你还未报名该活动", toast());
		click(detail, R.id.act_applay_btn);
		waitFor("the sign-up", new Callable<Boolean>() {
			public Boolean call() {
				// Both the button text and the private isApplay flag must change; the text alone
				// could change before the state does.
				return "已报名".equals(text(detail, R.id.act_applay_btn)) && (Boolean) ReflectionHelpers.getField(detail, "isApplay");
			}
		});
		assertEquals("报名(2/2)", text(detail, R.id.apply_act_msg));
		// Once me has signed up the activity is full at 2/2, so the owner's own sign-up is
		// refused.
		assertEquals("报名人数已满", reply(owner, "app/group/apply_activity/", "activity_id", act).get("errdesc").getAsString());

		click(detail, R.id.switch_share_loc);
		waitFor("my location shared", new Callable<Boolean>() {
			public Boolean call() {
				// Me belongs to this one activity only, so the first activity_member row found for
				// me decides the result.
				for (JsonObject m : backend.store.where("activity_member", "user_id", me.get("id").getAsString())) {
					return "yes".equals(m.get("open_address").getAsString());
				}
				return false;
			}
		});
		MembersLocationActivity where = next(click(detail, R.id.act_members_loc), MembersLocationActivity.class);
		ListView list = (ListView) where.findViewById(R.id.list);
		// Zhou, who shared first, is listed before me. Only Zhou's row is checked for the address.
		assertEquals(Arrays.asList("Zhou Ride", "Li Ming"), rows(list, R.id.member_loc_name));
		assertEquals("Lake Road", rows(list, R.id.member_loc_address).get(0));
	}

	@Test
	public void managerPlansTheRouteWithoutMovingTheClub() throws Exception {
		me = other("Li Ming");
		JsonObject club = newClub(me, "Riders East", other("Wang Ride"));
		String act = newActivity(me, club, "Lake Ride", 20).get("id").getAsString();
		api(me, "app/group/apply_activity/", "activity_id", act);
		MenuActivity menu = login(me);
		GroupDetailsActivity home = openClub(menu, "Riders East");
		// The club's address map is opened and closed without a pick. The final store check then
		// shows that picking a route stop leaves club_address empty.
		next(click(home, R.id.club_address_btn), BMapActivity.class).finish();
		ClubActDetailActivity detail = open(activities(home, "Lake Ride"), 0);
		ClubRouteArragement route = next(click(detail, R.id.act_plan_detail), ClubRouteArragement.class);
		ClubAddRouteActivity add = next(click(route, R.id.btn_add), ClubAddRouteActivity.class);
		type(add, R.id.create_route_title, "Day one");
		type(add, R.id.create_route_content, "Lake loop");
		BMapActivity map = next(click(add, R.id.create_route_add_address), BMapActivity.class);
		// The place picked on the map comes back as the form's single stop.
		pickPlace(map, "30.6,114.2", "East Gate");
		assertEquals(Collections.singletonList("East Gate"),
				rows((ListView) add.findViewById(R.id.create_route_list), R.id.address_info));
		click(add, R.id.btn_save);
		ListView plans = (ListView) route.findViewById(R.id.club_plans_listview);
		waitRows(plans, R.id.plans_title, Collections.singletonList("Day one"));
		// The adapter counts header views first, so position getHeaderViewsCount() is the first
		// plan. A fresh view of it gives the nested list of stops to tap.
		View row = plans.getAdapter().getView(plans.getHeaderViewsCount(), null, plans);
		tapRow((ListView) row.findViewById(R.id.plans_address_list), 0);
		BMapAddressActivity stop = next(route, BMapAddressActivity.class);
		// The stop screen receives the picked place as its serialized address_bean extra.
		assertEquals("East Gate", ((BMapAddress) stop.getIntent().getSerializableExtra("address_bean")).getBMapAdress());
		assertEquals("", backend.store.one("club", "id", club.get("id").getAsString()).get("club_address").getAsString());

		longPressRow(plans, 0);
		answerDialog(true);
		// Deletion is confirmed when the plans list shows no titles at all.
		waitRows(plans, R.id.plans_title, Collections.<String>emptyList());
	}
}
