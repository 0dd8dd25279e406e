/*
 * Covers friend requests and adding a friend through the Club tab. Two other users send requests
 * through the chat SDK before the test user logs in, so the requests wait as pending invitations.
 * Accepting one must put that friend in contacts and hide the unread mark. Adding a friend
 * searches by mobile number. An unknown number and the user's own number are each handled
 * differently. A request is then sent, and the other user accepts it through the SDK.
 */
package com.telvetra.app.qmotor.club;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.google.gson.JsonObject;
import com.telvetra.app.im.ui.NewFriendsMsgActivity;
import com.telvetra.app.project.widget.AddPopWindow;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.club.AddFriendsActivity;
import com.telvetra.app.qmotor.ui.fragment.TabClub;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Contacts, friend requests and adding a friend. */
public class ContactsTest extends ClubBase {

	/**
	 * Builds each adapter row fresh and returns the first whose name field equals name. Rows on
	 * the requests screen are named by chat id. Fails the test if no row matches.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void friendRequestsAcceptedAndRefused() throws Exception {
		JsonObject asker = other("Asker One");
		JsonObject stranger = other("Asker Two");
		me = other("Li Ming");
		signIn(asker);
		EMContactManager.getInstance().addContact(im(me), "ride with me");
		signIn(stranger);
		EMContactManager.getInstance().addContact(im(me), "hello");
		// signIn(null) ends the other users' chat sessions before the app logs in as me.
		signIn(null);
		MenuActivity menu = login(me);
		settle();
		final ListView contacts = (ListView) contactItem(menu, "listView");
		View requests = contactItem(menu, "applicationItem");
		// unreadView on the requests entry marks that requests are waiting.
		assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(requests, "unreadView").getVisibility());
		requests.performClick();
		NewFriendsMsgActivity screen = next(menu, NewFriendsMsgActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Compared as sets because the test doesn't fix the order of the two requests.
		assertEquals(new HashSet<String>(Arrays.asList("hello", "ride with me")), new HashSet<String>(rows(list, R.id.message)));
		row(list, im(asker)).findViewById(R.id.agree).performClick();
		row(list, im(stranger)).findViewById(R.id.refuse).performClick();
		// Each row's status changes right after agreeing or refusing, without waiting.
		assertEquals("已同意", ((TextView) row(list, im(asker)).findViewById(R.id.status)).getText().toString());
		assertEquals("已拒绝", ((TextView) row(list, im(stranger)).findViewById(R.id.status)).getText().toString());
		waitFor("the new friend in the contacts", new Callable<Boolean>() {
			public Boolean call() {
				return rows(contacts, R.id.name).equals(Collections.singletonList("Asker One"));
			}
		});
		// With no request left unanswered, the mark is hidden.
		assertEquals(View.GONE, ReflectionHelpers.<View>getField(requests, "unreadView").getVisibility());
	}

	@Test
	public void addFriendBySearchingTheAccount() throws Exception {
		JsonObject friend = other("Zhou Rider");
		MenuActivity menu = loginAs("Sun Li");
		TabClub tab = tab(menu, R.id.club_tab);
		click(menu, R.id.open_club_menu_btn);
		AddPopWindow pop = ReflectionHelpers.getField(tab, "addPopWindow");
		((ViewGroup) pop.getContentView()).getChildAt(0).performClick();
		AddFriendsActivity add = next(menu, AddFriendsActivity.class);
		// A number with no account gives a not-found toast.
		search(add, R.id.find_friends_input, "13000000000");
		waitToast("没有找到该用户");
		search(add, R.id.find_friends_input, me.get("mobile").getAsString());
		waitText(add, R.id.name, "Sun Li");
		// Adding oneself shows a dialog instead of sending a request.
		addButton(add).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		search(add, R.id.find_friends_input, friend.get("mobile").getAsString());
		waitText(add, R.id.name, "Zhou Rider");
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_user).getVisibility());
		addButton(add).performClick();
		waitToast("好友申请已发送成功");
		signIn(friend);
		// Once the friend accepts, me is their only contact.
		EMContactManager.getInstance().acceptInvitation(im(me));
		List<String> theirs = EMContactManager.getInstance().getContactUserNames();
		assertEquals(Collections.singletonList(im(me)), theirs);
	}

	/**
	 * The add button is the last child of the found-user row.
	 */
	private static View addButton(AddFriendsActivity add) {
		ViewGroup user = (ViewGroup) add.findViewById(R.id.ll_user);
		return user.getChildAt(user.getChildCount() - 1);
	}
}
