/*
 * Checks the personal dashboard and the travel checklists. The first test stores twelve trips for
 * a new user, then reads the level, ride count, rating stars, the drawn width of the progress bar
 * and the car counter. It then checks that each of eight buttons starts the expected screen. The
 * second test builds a checklist from the long trip template, adds an item, checks one item,
 * saves, and reopens it to see the saved state.
 */
package com.telvetra.app.qmotor.manage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvetra.app.project.widget.ProgressView;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.club.ClubCostActivity;
import com.telvetra.app.qmotor.ui.manage.CarFixManage;
import com.telvetra.app.qmotor.ui.manage.CreateTravalActivity;
import com.telvetra.app.qmotor.ui.manage.EditTravalListActivity;
import com.telvetra.app.qmotor.ui.manage.LinesActivity;
import com.telvetra.app.qmotor.ui.manage.MotoStoreActivity;
import com.telvetra.app.qmotor.ui.manage.MyDiaryActivity;
import com.telvetra.app.qmotor.ui.manage.PersonManage;
import com.telvetra.app.qmotor.ui.manage.RideRecordActivity;
import com.telvetra.app.qmotor.ui.manage.TravalManage;
import com.telvetra.app.qmotor.ui.mine.LawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The personal dashboard and the travel checklists. */
public class PlansTest extends ManageBase {

	/**
	 * Only inspects the intent the button started and never runs the screen. Each call takes the
	 * next started intent, so each button has to be checked right after its click.
	 */
	private static void opens(PersonManage pm, int button, Class<?> screen) {
		click(pm, button);
		Intent started = shadowOf(pm).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void dashboardShowsLevelAndCountersAndOpensEachScreen() {
		MenuActivity menu = loginNewUser();
		// Twelve trips are stored before the dashboard opens, so its counters include them.
		for (int i = 0; i < 12; i++) {
			JsonObject trip = new JsonObject();
			trip.addProperty("user_id", userId(menu));
			trip.addProperty("name", "Ride " + i);
			trip.addProperty("start_time", "2030-05-01 08:00:00");
			trip.addProperty("mileage", "10");
			trip.add("pics", new JsonArray());
			trip.add("stops", new JsonArray());
			backend.store.add("trip", trip);
		}
		PersonManage pm = dashboard(menu);
		// With twelve trips the level reads LV.1, the ride counter reads 12 and the rating bar has
		// two stars.
		assertEquals("LV.1", text(pm, R.id.person_lever));
		assertEquals("12", text(pm, R.id.person_ride_codes));
		assertEquals(2, ((RatingBar) pm.findViewById(R.id.lever_rating_bar)).getNumStars());
		// the bar is filled to a fifth
		ProgressView bar = (ProgressView) pm.findViewById(R.id.person_progress);
		// Draws the bar into a 100 by 10 bitmap. Its last rounded rectangle must end at x = 20,
		// which is a fifth of the 100 pixel width.
		Canvas shown = new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888));
		bar.layout(0, 0, 100, 10);
		bar.draw(shown);
		assertEquals(20f, shadowOf(shown).getLastDrawnRoundRect().right, 0.01f);
		// This user owns no car, so the car counter shows "0".
		assertEquals("0", text(pm, R.id.person_cars_tv));
		opens(pm, R.id.person_circles_button, RideRecordActivity.class);
		opens(pm, R.id.person_button_car_store, MotoStoreActivity.class);
		opens(pm, R.id.person_button_lines, LinesActivity.class);
		opens(pm, R.id.person_button_lists, TravalManage.class);
		opens(pm, R.id.person_button_costs, ClubCostActivity.class);
		opens(pm, R.id.person_button_diary, MyDiaryActivity.class);
		opens(pm, R.id.person_button_fix, CarFixManage.class);
		opens(pm, R.id.person_button_law, LawActivity.class);
	}

	@Test
	public void travelChecklistFromTheLongTemplateIsEditedSavedAndReopened() {
		PersonManage pm = dashboard(loginNewUser());
		TravalManage lists = next(click(pm, R.id.person_button_lists), TravalManage.class);
		CreateTravalActivity kinds = next(click(lists, R.id.create), CreateTravalActivity.class);
		EditTravalListActivity edit = next(click(kinds, R.id.long_traval_rl), EditTravalListActivity.class);
		final ExpandableListView things = (ExpandableListView) edit.findViewById(R.id.traval_list);
		// The template fills in after the screen opens; it is ready once the adapter reports three
		// groups.
		waitFor("the long trip template", new Callable<Boolean>() {
			public Boolean call() {
				return things.getExpandableListAdapter() != null && things.getExpandableListAdapter().getGroupCount() == 3;
			}
		});
		click(edit, R.id.create_item);
		// The latest dialog is the new-item dialog that the click just opened; name and count are
		// set on it directly.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.name)).setText("相机");
		((TextView) dialog.findViewById(R.id.count)).setText("1");
		// This choice files the item under group index 2, which is why that group's child count is
		// checked next.
		dialog.findViewById(R.id.is_selected_others).performClick();
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertEquals(3, things.getExpandableListAdapter().getChildrenCount(2)); // 其它: two of the template and the camera
		// Converts group 0, child 0 into the flat position tapRow needs; the tap marks that item
		// as checked.
		tapRow(things, things.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))); // 头盔 packed
		type(edit, R.id.list_name, "Coast trip");
		click(edit, R.id.btn_save);
		final ListView saved = (ListView) lists.findViewById(R.id.listview);
		// The saved checklists list has no header or footer, so one checklist is one row.
		waitRows(saved, 1);
		// The summary counts ten items, one checked and nine not, and must include the added item.
		assertEquals("共有10项，已确认1项，9项未确认", ((TextView) row(saved, 0).findViewById(R.id.traval_desc)).getText().toString());
		// The backend's trip_item record carries the typed name as its title.
		assertEquals("Coast trip", held("trip_item", lists).get(0).get("title").getAsString());

		tapRow(saved, 0);
		EditTravalListActivity again = next(lists, EditTravalListActivity.class);
		final ExpandableListView reopened = (ExpandableListView) again.findViewById(R.id.traval_list);
		waitFor("the saved things", new Callable<Boolean>() {
			public Boolean call() {
				// Reopening loads the saved items, again in three groups.
				return reopened.getExpandableListAdapter() != null && reopened.getExpandableListAdapter().getGroupCount() == 3;
			}
		});
		assertEquals("Coast trip", text(again, R.id.list_name));
		// Flat row 1 must be the item checked before saving; its checkbox image is compared by the
		// resource it was created from.
		ImageView packed = (ImageView) row(reopened, 1).findViewById(R.id.traval_item_check);
		assertEquals(R.drawable.em_dx_checkbox_on, shadowOf(packed.getDrawable()).getCreatedFromResId());
	}
}
