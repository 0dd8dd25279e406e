/*
 * Creates a club from the My clubs screen by picking two friends. The test then checks the club
 * list, the chat SDK's group members and the backend member rows. Finally it checks that a club
 * made by someone else, with this user as a member, also appears in the open list. The create
 * button shows a popup whose first child starts the contact picker. The last part fakes the
 * running task list so the app sees the clubs screen as the one on top when the new club arrives.
 */
package com.telvetra.app.qmotor.club;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.telvetra.app.im.ui.GroupPickContactsActivity;
import com.telvetra.app.im.ui.GroupsActivity;
import com.telvetra.app.project.widget.ClubWindow;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My clubs: the list and a new club of picked contacts. */
public class ClubsTest extends ClubBase {

	@Test
	public void createClubWithPickedContactsThenListIt() throws Exception {
		JsonObject anna = other("Anna Ride");
		JsonObject bo = other("Bo Ride");
		me = other("Li Ming");
		befriend(anna, me);
		befriend(bo, me);
		MenuActivity menu = login(me);
		settle();
		contactItem(menu, "myClubItem").performClick();
		final GroupsActivity groups = next(menu, GroupsActivity.class);
		clickText(groups, "创建");
		// mywindow is the popup that the create button shows. Its first child opens the contact
		// picker.
		ClubWindow menuOfClubs = ReflectionHelpers.getField(groups, "mywindow");
		((ViewGroup) menuOfClubs.getContentView()).getChildAt(0).performClick();
		final GroupPickContactsActivity pick = next(groups, GroupPickContactsActivity.class);
		click(pick, R.id.picker_btn);
		// Confirming with nobody picked is refused with a toast.
		assertEquals("请选择俱乐部好友", toast());
		ListView list = (ListView) pick.findViewById(R.id.list);
		assertEquals(Arrays.asList("Anna Ride", "Bo Ride"), rows(list, R.id.name));
		tapRow(list, 0);
		tapRow(list, 1);
		click(pick, R.id.picker_btn);
		waitFor("the new club in my clubs", new Callable<Boolean>() {
			public Boolean call() {
				ListView mine = (ListView) groups.findViewById(R.id.groupjXListView);
				// A club created without a name is listed under this placeholder name, and the
				// picker must have closed by then.
				return pick.isFinishing() && mine.getAdapter() != null
						&& rows(mine, R.id.name).equals(Collections.singletonList("未命名"));
			}
		});
		JsonObject club = backend.store.one("club", "creator_id", me.get("id").getAsString());
		// The group holds the creator plus both picked friends. The members are compared as sets
		// because their order isn't asserted.
		assertEquals(new HashSet<String>(Arrays.asList(im(me), im(anna), im(bo))),
				new HashSet<String>(EMGroupManager.getInstance().getGroup(club.get("huanxin_id").getAsString()).getMembers()));
		// Three member rows, one for each of these users.
		assertEquals(3, backend.store.where("club_member", "club_id", club.get("id").getAsString()).size());

		// the device reports the screen on top, as Android does for the app's own task
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(groups, GroupsActivity.class);
		shadowOf((ActivityManager) groups.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// Anna's new club includes me, so the open list must pick it up and show two rows.
		newClub(anna, "Anna's Club", me);
		waitFor("the club I was put in", new Callable<Boolean>() {
			public Boolean call() {
				return rows((ListView) groups.findViewById(R.id.groupjXListView), R.id.name).size() == 2;
			}
		});
	}
}
