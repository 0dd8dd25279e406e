/*
 * Tests costs recorded for a club and for an activity. The club case adds a cost through
 * AddCostActivity, edits it by tapping its row, checks the per-type sum in CostStatistical and
 * deletes it with a long press. After each save it polls the list or the backend, because saves
 * finish asynchronously. The activity case sets up an activity, a rider and a cost through backend
 * calls and checks that a user outside the club is refused. A member must then see the total and
 * the cost list, without an add button.
 */
package com.telvetra.app.qmotor.club;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.project.widget.ScrollerNumberPicker;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.CostStatistical;
import com.telvetra.app.qmotor.ui.club.AddCostActivity;
import com.telvetra.app.qmotor.ui.club.ClubActDetailActivity;
import com.telvetra.app.qmotor.ui.club.ClubCostActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Costs of a club or an activity, and their statistics. */
public class CostsTest extends ClubBase {

	/** Picks a cost type (0 is the first the backend lists) in the type window. */
	private static void pickType(AddCostActivity add, int index) {
		// typeList is filled from the backend. Picking before it arrives would leave nothing to
		// select.
		waitFor("the cost types", new Callable<Boolean>() {
			public Boolean call() {
				return !ReflectionHelpers.<java.util.List<?>>getField(add, "typeList").isEmpty();
			}
		});
		click(add, R.id.type_msg);
		Object window = ReflectionHelpers.getField(add, "selectWindow");
		// The picker's position is set directly, and the window's confirm button then applies it
		// to the type field.
		ReflectionHelpers.<ScrollerNumberPicker>getField(window, "picker").setDefault(index);
		find(ReflectionHelpers.<PopupWindow>getField(window, "window").getContentView(), "确定").performClick();
	}

	@Test
	public void clubCostsAddEditStatisticsAndDelete() throws Exception {
		me = other("Li Ming");
		final JsonObject club = newClub(me, "Riders East", other("Wang Ride"));
		MenuActivity menu = login(me);
		ClubCostActivity costs = next(click(openClub(menu, "Riders East"), R.id.club_datas_btn), ClubCostActivity.class);
		AddCostActivity add = next(click(costs, R.id.cost_add_btn), AddCostActivity.class);
		type(add, R.id.cost_value_input, "300");
		clickText(add, "保存");
		// Saving without a type is refused with a toast, even when an amount is entered.
		assertEquals("请选择花费类型", toast());
		pickType(add, 0);
		assertEquals("油费", text(add, R.id.type_msg));
		pickDate(add, R.id.create_dateinfo_msg, 0, 0, 0);
		type(add, R.id.cost_simple_msg, "Fuel");
		clickText(add, "保存");
		final ListView list = (ListView) costs.findViewById(R.id.club_cost_listview);
		// Amounts are shown with the yuan suffix: 300 becomes "300元".
		waitRows(list, R.id.cost_value_info, Collections.singletonList("300元"));
		assertEquals("Fuel", rows(list, R.id.cost_msg_info).get(0));

		tapRow(list, 0);
		// Tapping a row reopens the same form in edit mode, which its title shows.
		AddCostActivity edit = next(costs, AddCostActivity.class);
		assertEquals("修改花费", text(edit, R.id.title));
		type(edit, R.id.cost_value_input, "350");
		clickText(edit, "保存");
		waitRows(list, R.id.cost_value_info, Collections.singletonList("350元"));

		CostStatistical stats = next(click(costs, R.id.cost_show_btn), CostStatistical.class);
		ListView sums = (ListView) stats.findViewById(R.id.list);
		// The statistics sum costs by type, so the one edited cost of 350 gives 350 under the
		// first type.
		waitRows(sums, R.id.cost_stat_value, Collections.singletonList("350元"));
		assertEquals("油费", rows(sums, R.id.cost_stat_name).get(0));

		longPressRow(list, 0);
		answerDialog(true);
		waitFor("the cost deleted", new Callable<Boolean>() {
			public Boolean call() {
				// Deleting must remove the cost row from the backend.
				return backend.store.where("club_cost", "group_id", club.get("id").getAsString()).isEmpty();
			}
		});
	}

	@Test
	public void activityCostsForItsRiders() throws Exception {
		JsonObject owner = other("Wang Ride");
		me = other("Li Ming");
		JsonObject club = newClub(owner, "Riders East", me);
		String act = ActivitiesTest.newActivity(owner, club, "Lake Ride", 20).get("id").getAsString();
		// me applies to the activity and so becomes one of its riders.
		api(me, "app/group/apply_activity/", "activity_id", act);
		api(owner, "app/group/create_activity_cost/", "activity_id", act, "cost", "80", "cost_type_id", "2", "remark", "Lunch",
				"create_time", TimeMangerUtil.getNowDate());
		// A user outside the club gets errcode 1 when asking for the activity's costs.
		assertEquals(1, reply(other("Stranger"), "app/group/get_activity_costs/", "dataId", act).get("errcode").getAsInt());
		MenuActivity menu = login(me);
		ClubActDetailActivity detail = ActivitiesTest.open(ActivitiesTest.activities(openClub(menu, "Riders East"), "Lake Ride"), 0);
		// The summary counts one entry with a total of 80.
		assertEquals("共记录1项,总费用80元", text(detail, R.id.apply_money_msg));
		ClubCostActivity costs = next(click(detail, R.id.act_money_btn), ClubCostActivity.class);
		// The add button is hidden for this member.
		assertEquals(View.GONE, costs.findViewById(R.id.cost_add_btn).getVisibility());
		// The cost saved with cost_type_id 2 is listed under the type name checked here.
		waitRows((ListView) costs.findViewById(R.id.club_cost_listview), R.id.cost_type_name, Collections.singletonList("餐饮"));
	}
}
