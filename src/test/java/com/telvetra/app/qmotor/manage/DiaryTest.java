/*
 * Covers two dashboard features that write records through the editing screens and read them back.
 * A diary is written with one picture, listed, checked in the backend's trip_note store and opened
 * in its detail screen. A road book is created with a name, distance, start date and day count,
 * then opened to add one day whose address is picked on the map after a GPS fix.
 */
package com.telvetra.app.qmotor.manage;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.club.BMapActivity;
import com.telvetra.app.qmotor.ui.club.ClubAddRouteActivity;
import com.telvetra.app.qmotor.ui.club.ClubRouteArragement;
import com.telvetra.app.qmotor.ui.manage.CreateDiaryActivity;
import com.telvetra.app.qmotor.ui.manage.CreateLinesActivity;
import com.telvetra.app.qmotor.ui.manage.LinesActivity;
import com.telvetra.app.qmotor.ui.manage.DiaryDetailActivity;
import com.telvetra.app.qmotor.ui.manage.MyDiaryActivity;
import com.telvetra.app.qmotor.ui.manage.PersonManage;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The ride diary and the road books. */
public class DiaryTest extends ManageBase {

	@Test
	public void diaryWithAPictureIsListedAndShown() {
		PersonManage pm = dashboard(loginNewUser());
		MyDiaryActivity diaries = next(click(pm, R.id.person_button_diary), MyDiaryActivity.class);
		CreateDiaryActivity write = next(click(diaries, R.id.add), CreateDiaryActivity.class);
		type(write, R.id.title, "Coast road");
		type(write, R.id.description, "Two days by the sea");
		type(write, R.id.content, "Wind, sun and a flat tyre.");
		// Adds one picture through the grid's "+" tile; the backend note must end up with exactly
		// this one entry in pics.
		pickPicture(write, R.id.picture_gridview);
		click(write, R.id.save_diary_button);
		final JXListView list = (JXListView) diaries.findViewById(R.id.diary_list);
		// Header, the new diary and the footer.
		waitRows(list, 3);
		JsonObject note = held("trip_note", diaries).get(0);
		assertEquals(1, note.getAsJsonArray("pics").size());
		// Position 1 is the diary itself, since position 0 is the header.
		tapRow(list, 1);
		DiaryDetailActivity detail = next(diaries, DiaryDetailActivity.class);
		// The detail wraps the title in 《》 and indents the content with two leading spaces.
		assertEquals("《Coast road》", text(detail, R.id.title));
		assertEquals("  Wind, sun and a flat tyre.", text(detail, R.id.content));
		assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.modify).getVisibility());
	}

	@Test
	public void roadBookIsCreatedAndGetsADayOfSchedule() {
		PersonManage pm = dashboard(loginNewUser());
		LinesActivity lines = next(click(pm, R.id.person_button_lines), LinesActivity.class);
		CreateLinesActivity create = next(click(lines, R.id.add_lines), CreateLinesActivity.class);
		type(create, R.id.act_name_input, "Mountain loop");
		type(create, R.id.act_ditance_input, "320");
		pickDate(create, R.id.act_start_time_btn, 2030, 7, 1);
		// The day count is typed into its field rather than picked.
		type(create, R.id.date_num_tv, "3");
		click(create, R.id.saveAct);
		final JXListView list = (JXListView) lines.findViewById(R.id.lines_listview);
		// Header, the new road book and the footer.
		waitRows(list, 3);
		// The row shows the typed distance with the "全程" prefix and a "km" suffix.
		assertEquals("全程320km", ((TextView) row(list, 1).findViewById(R.id.lines_distance)).getText().toString());
		tapRow(list, 1);
		ClubRouteArragement days = next(lines, ClubRouteArragement.class);
		ClubAddRouteActivity day = next(click(days, R.id.btn_add), ClubAddRouteActivity.class);
		type(day, R.id.create_route_title, "Day 1");
		type(day, R.id.create_route_content, "Up the pass, down to the lake");
		BMapActivity map = next(click(day, R.id.create_route_add_address), BMapActivity.class);
		// A standing fix, speed 0, gives the map screen a position before the address is typed and
		// confirmed.
		fix(30.3, 120.1, 0, 1);
		type(map, R.id.bmap_address_et, "Lake Hotel");
		click(map, R.id.btn_confirm);
		click(day, R.id.btn_save);
		final JXListView schedule = (JXListView) days.findViewById(R.id.club_plans_listview);
		// The schedule list also counts its header and footer, so one day shows as three rows.
		waitRows(schedule, 3);
		assertEquals("Day 1", ((TextView) row(schedule, 1).findViewById(R.id.plans_title)).getText().toString());
	}
}
