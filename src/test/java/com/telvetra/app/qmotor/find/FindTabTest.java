/*
 * Tests of the Find tab's arc of blocks and of trip notes. The arc test taps through the blocks
 * logged out. It expects the blocks that need an account to ask for a login, and after a login on
 * that screen it expects them to open. The notes test writes a note with a picture, reads it from
 * Find and from the user's own notes, edits it, and deletes it with a long press, checking the
 * store after each step.
 */
package com.telvetra.app.qmotor.find;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.find.CarRentActivity;
import com.telvetra.app.qmotor.ui.find.ClubSearchActivity;
import com.telvetra.app.qmotor.ui.find.FixHelpActivity;
import com.telvetra.app.qmotor.ui.home.Security;
import com.telvetra.app.qmotor.ui.home.TransportSearchActivity;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.qmotor.ui.manage.CreateDiaryActivity;
import com.telvetra.app.qmotor.ui.manage.DiaryDetailActivity;
import com.telvetra.app.qmotor.ui.manage.MyDiaryActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Find tab's arc of blocks and the trip notes. */
public class FindTabTest extends FindBase {

	/** Taps an arc item: the first tap on another item only selects it, a tap on the selected one opens it. */
	private static void tapArc(Fragment tab, int index) {
		((ViewGroup) tab.getView().findViewById(R.id.arc_view)).getChildAt(index).performClick();
	}

	@Test
	public void arcOpensEachBlockAndAsksLoggedOutUsersToLogIn() {
		MenuActivity menu = open(MenuActivity.class);
		Fragment tab = tab(menu, R.id.find_tab);
		ViewGroup arc = (ViewGroup) tab.getView().findViewById(R.id.arc_view);
		// Item 2 is car rental ("车辆租赁"). One tap opens it, so it is already the selected item when
		// the tab starts.
		assertEquals("车辆租赁", ((android.widget.TextView) arc.getChildAt(2)).getText().toString());
		tapArc(tab, 2);
		next(menu, CarRentActivity.class);
		// Item 1 is not selected, so the first tap starts nothing and the second opens its screen.
		tapArc(tab, 1);
		assertNull(shadowOf(menu).peekNextStartedActivity());
		tapArc(tab, 1);
		next(menu, FixHelpActivity.class);
		LoginActivity login = null;
		// Logged out, items 0, 3 and 4 each ask for a login after two taps, and a yes opens the
		// login screen. The last of those screens is kept for logging in.
		for (int i : new int[] { 0, 3, 4 }) {
			tapArc(tab, i);
			tapArc(tab, i);
			answerDialog(true);
			login = next(menu, LoginActivity.class);
		}

		// Logged in on that screen, the user is back on the same tab, and the three blocks open.
		String phone = newPhone();
		newUser(phone, "secret1");
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, "secret1");
		click(login, R.id.btn_login);
		waitClosed(login);
		// Indexed by arc position. Positions 1 and 2 hold null because only 0, 3 and 4 are
		// checked.
		Class<?>[] opened = { ClubSearchActivity.class, null, null, Security.class, TransportSearchActivity.class };
		for (int i : new int[] { 0, 3, 4 }) {
			tapArc(tab, i);
			tapArc(tab, i);
			assertEquals(opened[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void writeATripNoteWithAPictureThenEditAndDeleteIt() throws Exception {
		MenuActivity menu = loginNewUser();
		Fragment tab = tab(menu, R.id.find_tab);
		final ListView list = (ListView) tab.getView().findViewById(R.id.find_jXListView);
		tab.getView().findViewById(R.id.find_write_button).performClick();
		CreateDiaryActivity write = next(menu, CreateDiaryActivity.class);
		type(write, R.id.title, "海边一日");
		type(write, R.id.description, "沿海公路");
		type(write, R.id.content, "清晨出发，傍晚回城。");
		((CheckBox) write.findViewById(R.id.checkBox_is_open)).setChecked(true);
		// Tapping the first cell of the picture grid starts the picture pick. A 40 by 30 picture
		// is stored as "40*30".
		tapRow((android.widget.AdapterView<?>) write.findViewById(R.id.picture_gridview), 0);
		pickPictures(write, picture(40, 30));
		click(write, R.id.save_diary_button);
		waitFirst(list, R.id.diary_title, "海边一日");
		assertEquals("发布成功！", toast());
		JsonObject note = backend.store.one("trip_note", "title", "海边一日");
		assertEquals("40*30", note.getAsJsonArray("pics").get(0).getAsJsonObject().get("image_width_height").getAsString());

		// Read from Find, the note cannot be edited; from the user's own notes it can.
		tapRow(list, 0);
		DiaryDetailActivity read = next(menu, DiaryDetailActivity.class);
		// The detail screen shows the title inside 《》 marks.
		assertEquals("《海边一日》", text(read, R.id.title));
		// Opened from Find, the note has its modify button hidden. Opened from the user's own
		// notes, the button is there and opens the editor.
		assertEquals(View.GONE, read.findViewById(R.id.modify).getVisibility());
		MyDiaryActivity mine = open(MyDiaryActivity.class);
		final ListView own = (ListView) mine.findViewById(R.id.diary_list);
		waitRows(own, R.id.diary_title, Arrays.asList("海边一日"));
		tapRow(own, 0);
		DiaryDetailActivity detail = next(mine, DiaryDetailActivity.class);
		CreateDiaryActivity edit = next(click(detail, R.id.modify), CreateDiaryActivity.class);
		type(edit, R.id.title, "海边两日");
		((CheckBox) edit.findViewById(R.id.checkBox_is_open)).setChecked(true);
		click(edit, R.id.save_diary_button);
		waitFirst(list, R.id.diary_title, "海边两日");
		// Editing the title keeps the note's one picture.
		assertEquals(1, note.getAsJsonArray("pics").size());

		// A long press on the row deletes it after the user confirms.
		longPressRow(list, 0);
		answerDialog(true);
		waitFor("the row to go", new Callable<Boolean>() {
			public Boolean call() {
				return !rows(list, R.id.diary_title).contains("海边两日");
			}
		});
		// The delete removes the user's only note, so none are left for that user.
		assertTrue(backend.store.where("trip_note", "user_id", note.get("user_id").getAsString()).isEmpty());
	}
}
