/*
 * Robolectric tests that drive the club screens as the logged-in user `me` and check both what the
 * screens show and what the backend store and the chat group manager hold afterwards. Each test
 * seeds users and clubs through the ClubBase helpers, logs in, moves from screen to screen with
 * next and click, and waits for rows with waitRows before it asserts anything. member reads a
 * user's club_member record, and confirm presses OK on the newest dialog. A picker's result only
 * reaches its screen through returnResult, so every grid check comes after that call.
 */
package com.telvetra.app.qmotor.club;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.telvetra.app.im.ui.GroupDetailsActivity;
import com.telvetra.app.im.ui.GroupPickContactsActivity;
import com.telvetra.app.im.ui.GroupsActivity;
import com.telvetra.app.im.ui.NewFriendsMsgActivity;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.club.AllClubMembersActivity;
import com.telvetra.app.qmotor.ui.club.ClubManagersActivity;
import com.telvetra.app.qmotor.ui.club.LeverListActivity;
import com.telvetra.app.qmotor.ui.club.ManagerPickActivity;
import com.telvetra.app.qmotor.ui.club.ScoreListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Members, managers, levels and scores of a club. */
public class MembersTest extends ClubBase {

	/**
	 * Returns the first club_member record of the club whose user_id equals the user's id, or null
	 * when the user has no record. The leaving test relies on that null to prove the record is
	 * gone.
	 */
	private static JsonObject member(JsonObject club, JsonObject user) {
		for (JsonObject m : backend.store.where("club_member", "club_id", club.get("id").getAsString())) {
			if (m.get("user_id").getAsString().equals(user.get("id").getAsString())) {
				return m;
			}
		}
		return null;
	}

	/** OK on the notice dialog shown last. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		// Runs the work the click posted to the main looper, so the caller sees its effect right
		// away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the members screen from the club home and waits until the grid's name cells equal
	 * names, in order. Empty strings match the unnamed tiles after the members. As these tests
	 * expect, those tiles appear when the logged-in user owns the club and are absent for a plain
	 * member.
	 */
	private static AllClubMembersActivity members(GroupDetailsActivity home, String... names) {
		AllClubMembersActivity screen = next(click(home, R.id.club_mbers_btn), AllClubMembersActivity.class);
		waitRows((GridView) screen.findViewById(R.id.members_gridview), R.id.mber_name, Arrays.asList(names));
		return screen;
	}

	@Test
	public void ownerInvitesAndRemovesMembers() throws Exception {
		// `me` owns Riders East and Wang is its first member. Zhou is only Li Ming's friend, which
		// makes him the one row in the invite picker.
		me = other("Li Ming");
		JsonObject wang = other("Wang Ride");
		JsonObject zhou = other("Zhou Ride");
		befriend(zhou, me);
		JsonObject club = newClub(me, "Riders East", wang);
		MenuActivity menu = login(me);
		settle();
		AllClubMembersActivity screen = members(openClub(menu, "Riders East"), "Li Ming", "Wang Ride", "", "");
		GridView grid = (GridView) screen.findViewById(R.id.members_gridview);
		// Cell 2 is the first unnamed tile after two members, and it opens the contact picker. Row
		// 0 of that picker is Zhou.
		tapRow(grid, 2);
		GroupPickContactsActivity pick = next(screen, GroupPickContactsActivity.class);
		tapRow((ListView) pick.findViewById(R.id.list), 0);
		click(pick, R.id.picker_btn);
		returnResult(screen, pick);
		waitRows(grid, R.id.mber_name, Arrays.asList("Li Ming", "Wang Ride", "Zhou Ride", "", ""));

		// With three members the unnamed tiles move to cells 3 and 4. Cell 4 opens the removal
		// picker, which lists all three members.
		tapRow(grid, 4);
		ManagerPickActivity remove = next(screen, ManagerPickActivity.class);
		ListView list = (ListView) remove.findViewById(R.id.members_listview);
		waitRows(list, R.id.pick_name, Arrays.asList("Li Ming", "Wang Ride", "Zhou Ride"));
		// Row 1 of the removal picker is Wang Ride.
		tapRow(list, 1);
		click(remove, R.id.picker_save_button);
		returnResult(screen, remove);
		waitRows(grid, R.id.mber_name, Arrays.asList("Li Ming", "Zhou Ride", "", ""));
		// The chat group's members must match the grid, which leaves the owner and Zhou.
		assertEquals(new HashSet<String>(Arrays.asList(im(me), im(zhou))),
				new HashSet<String>(EMGroupManager.getInstance().getGroup(club.get("huanxin_id").getAsString()).getMembers()));
		// Zhou is a plain member, and when he asks the server to remove the owner the test expects
		// errcode 1.
		assertEquals(1, reply(zhou, "app/group/delete_groupusers_server_easemob/",
				"huanxin_id", club.get("huanxin_id").getAsString(), "members", new String[] { im(me) }).get("errcode").getAsInt());
	}

	@Test
	public void memberLeavesAndOwnerDissolves() throws Exception {
		JsonObject owner = other("Wang Ride");
		me = other("Li Ming");
		// Li Ming is a member of Riders East, which Wang owns, and the owner of Riders West, so
		// his exit button reads differently in the two clubs.
		JsonObject left = newClub(owner, "Riders East", me);
		final JsonObject mine = newClub(me, "Riders West", owner);
		MenuActivity menu = login(me);
		final GroupDetailsActivity home = openClub(menu, "Riders East");
		// The group list is captured now because the club home finishes once the user leaves.
		final GroupsActivity groups = GroupsActivity.instance;
		AllClubMembersActivity screen = members(home, "Wang Ride", "Li Ming");
		// A plain member sees "删除并退出" (delete and exit).
		assertEquals("删除并退出", text(screen, R.id.club_exit_btn));
		click(screen, R.id.club_exit_btn);
		confirm();
		final ListView list = (ListView) groups.findViewById(R.id.groupjXListView);
		// Leaving must both finish the club home and leave Riders West as the only row in the
		// group list.
		waitFor("the club left", new Callable<Boolean>() {
			public Boolean call() {
				return home.isFinishing() && rows(list, R.id.name).equals(Collections.singletonList("Riders West"));
			}
		});
		// Leaving removes the club_member record and also drops the chat group from the local
		// manager.
		assertNull(member(left, me));
		assertFalse(EMGroupManager.getInstance().getGroup(left.get("huanxin_id").getAsString()) != null);

		tapRow(list, 0);
		GroupDetailsActivity home2 = loaded(next(groups, GroupDetailsActivity.class));
		final AllClubMembersActivity own = members(home2, "Li Ming", "Wang Ride", "", "");
		// The owner sees "解散俱乐部" (dissolve club) instead.
		assertEquals("解散俱乐部", text(own, R.id.club_exit_btn));
		click(own, R.id.club_exit_btn);
		confirm();
		waitFor("the club dissolved", new Callable<Boolean>() {
			public Boolean call() {
				// Dissolving deletes the club record itself, not just one membership.
				return own.isFinishing() && backend.store.one("club", "id", mine.get("id").getAsString()) == null;
			}
		});
		assertNull(EMGroupManager.getInstance().getGroup(mine.get("huanxin_id").getAsString()));
	}

	@Test
	public void acceptedApplicationMakesAMember() throws Exception {
		me = other("Li Ming");
		JsonObject zhou = other("Zhou Ride");
		JsonObject club = newClub(me, "Riders East", other("Wang Ride"));
		// Zhou applies to join while he is the signed-in chat user. signIn(null) ends that session
		// before Li Ming logs in to review the application.
		signIn(zhou);
		EMGroupManager.getInstance().applyJoinToGroup(club.get("huanxin_id").getAsString(), "let me in");
		signIn(null);
		MenuActivity menu = login(me);
		settle();
		contactItem(menu, "applicationItem").performClick();
		NewFriendsMsgActivity requests = next(menu, NewFriendsMsgActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.list);
		assertEquals(Collections.singletonList("申请加入俱乐部「Riders East」"), rows(list, R.id.message));
		// The row view is built straight from the adapter so that its agree button can be clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.agree).performClick();
		members(openClub(menu, "Riders East"), "Li Ming", "Wang Ride", "Zhou Ride", "", "");
		// An accepted applicant joins as an ordinary member, with admin set to "n".
		assertEquals("n", member(club, zhou).get("admin").getAsString());
	}

	@Test
	public void managersLevelsAndScores() throws Exception {
		me = other("Li Ming");
		final JsonObject wang = other("Wang Ride");
		final JsonObject club = newClub(me, "Riders East", wang);
		MenuActivity menu = login(me);
		GroupDetailsActivity home = openClub(menu, "Riders East");

		ClubManagersActivity managers = next(click(home, R.id.club_managers_btn), ClubManagersActivity.class);
		GridView grid = (GridView) managers.findViewById(R.id.managers_gridview);
		// The managers grid starts with the owner and one unnamed tile, and tapping that tile
		// opens the picker.
		waitRows(grid, R.id.mber_name, Arrays.asList("Li Ming", ""));
		tapRow(grid, 1);
		ManagerPickActivity pick = next(managers, ManagerPickActivity.class);
		ListView list = (ListView) pick.findViewById(R.id.members_listview);
		waitRows(list, R.id.pick_name, Arrays.asList("Li Ming", "Wang Ride"));
		tapRow(list, 1);
		click(pick, R.id.picker_save_button);
		returnResult(managers, pick);
		waitRows(grid, R.id.mber_name, Arrays.asList("Li Ming", "Wang Ride", ""));
		assertEquals("y", member(club, wang).get("admin").getAsString());
		// A long press on Wang's cell followed by the delete-manager sheet entry sets his admin
		// flag back to "n".
		longPressRow(grid, 1);
		sheet(home.getString(R.string.delete_club_manager));
		waitRows(grid, R.id.mber_name, Arrays.asList("Li Ming", ""));
		assertEquals("n", member(club, wang).get("admin").getAsString());

		LeverListActivity levels = next(click(home, R.id.club_level_btn), LeverListActivity.class);
		final ListView levelList = (ListView) levels.findViewById(R.id.club_socre_list);
		waitRows(levelList, R.id.score_user_name, Arrays.asList("Li Ming", "Wang Ride"));
		tapRow(levelList, 1);
		Dialog stars = ShadowDialog.getLatestDialog();
		stars.findViewById(R.id.btn3).performClick();
		stars.findViewById(R.id.dialog_ok_btn).performClick();
		// The levels list is expected in order of level, highest first. Wang at 6 now comes first,
		// and after the next change Li Ming at 8 leads Wang at 6.
		waitRows(levelList, R.id.score_user_name, Arrays.asList("Wang Ride", "Li Ming"));
		assertEquals(6, member(club, wang).get("level").getAsInt());
		tapRow(levelList, 1);
		stars = ShadowDialog.getLatestDialog();
		stars.findViewById(R.id.btn1).performClick();
		stars.findViewById(R.id.dialog_ok_btn).performClick();
		waitRows(levelList, R.id.score_user_name, Arrays.asList("Li Ming", "Wang Ride"));
		assertEquals(8, member(club, me).get("level").getAsInt());
		// Cancel throws away the star just picked. The next dialog is confirmed without picking
		// any star, and once the queued requests have run both levels are unchanged.
		tapRow(levelList, 0);
		stars = ShadowDialog.getLatestDialog();
		stars.findViewById(R.id.btn1).performClick();
		stars.findViewById(R.id.dialog_cancel_btn).performClick();
		tapRow(levelList, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
		drainRequests();
		assertEquals(8, member(club, me).get("level").getAsInt());
		assertEquals(6, member(club, wang).get("level").getAsInt());

		ScoreListActivity scores = next(click(home, R.id.club_scores_btn), ScoreListActivity.class);
		ListView scoreList = (ListView) scores.findViewById(R.id.club_socre_list);
		waitRows(scoreList, R.id.score_name, Arrays.asList("Li Ming", "Wang Ride"));
		tapRow(scoreList, 1);
		Dialog score = ShadowDialog.getLatestDialog();
		// Each add tap raises the score by one, so two taps give 2. The test waits for the stored
		// value first and then for the row to show it.
		score.findViewById(R.id.dialog_add_btn).performClick();
		score.findViewById(R.id.dialog_add_btn).performClick();
		score.findViewById(R.id.dialog_ok_btn).performClick();
		waitFor("the new score", new Callable<Boolean>() {
			public Boolean call() {
				return member(club, wang).get("score").getAsInt() == 2;
			}
		});
		waitFor("the new score shown", new Callable<Boolean>() {
			public Boolean call() {
				return rows(scoreList, R.id.score_value).get(1).contains("2");
			}
		});
	}
}
