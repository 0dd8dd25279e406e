package com.telvetra.app.qmotor.club;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.im.ui.GroupDetailsActivity;
import com.telvetra.app.im.ui.GroupsActivity;
import com.telvetra.app.qmotor.AppTest;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.fragment.TabClub;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the Club tests: other users of the backend and the chat service, clubs and their screens. */
abstract class ClubBase extends AppTest {

	/** A new process has no chat screen open (the statics of screens of earlier tests stay otherwise). */
	@Before
	public void noChatOpen() {
		ChatActivity.activityInstance = null;
	}

	static String im(JsonObject user) {
		return user.get("im_user_id").getAsString();
	}

	/** Logs in a new user with a nickname; the backend row comes back through me. */
	MenuActivity loginAs(String nickname) {
		me = other(nickname);
		return login(me);
	}

	JsonObject me;

	/** A club of owner and members, made on the owner's app; gives its backend row (id, huanxin_id…). */
	static JsonObject newClub(JsonObject owner, String name, JsonObject... members) {
		String[] ims = new String[members.length];
		for (int i = 0; i < members.length; i++) {
			ims[i] = im(members[i]);
		}
		String hx = api(owner, "app/group/create_group_server_easemob/", "group_name", name, "desc", "", "members", ims)
				.getAsJsonObject().get("huanxin_id").getAsString();
		api(owner, "app/group/modify_groupname_server_easemob/", "huanxin_id", hx, "groupname", name);
		return backend.store.one("club", "huanxin_id", hx);
	}

	/** A view of the Club tab's contacts page (myClubItem, applicationItem, listView…), the page shown. */
	static View contactItem(MenuActivity menu, String name) {
		TabClub tab = tab(menu, R.id.club_tab);
		click(menu, R.id.contact_btn);
		return ReflectionHelpers.getField(ReflectionHelpers.getField(tab, "contact"), name);
	}

	/** Club tab, contacts, my clubs, the club's row: its home screen. */
	static GroupDetailsActivity openClub(MenuActivity menu, String name) {
		contactItem(menu, "myClubItem").performClick();
		final GroupsActivity groups = next(menu, GroupsActivity.class);
		final ListView list = (ListView) groups.findViewById(R.id.groupjXListView);
		waitFor("my clubs", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) > 0;
			}
		});
		int row = rows(list, R.id.name).indexOf(name);
		assertTrue(name + " in my clubs", row >= 0);
		tapRow(list, row);
		return loaded(next(groups, GroupDetailsActivity.class));
	}

	/** A club's home once its details came (its entries work from then on). */
	static GroupDetailsActivity loaded(final GroupDetailsActivity home) {
		waitFor("the club's details", new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(home, "details") != null;
			}
		});
		return home;
	}

	/** On the map picker: finds the place "lat,lng", names it, and confirms. */
	static void pickPlace(Activity map, String latLng, String name) {
		search(map, R.id.bmap_address_et, latLng);
		shadowOf(Looper.getMainLooper()).idle();
		type(map, R.id.bmap_address_et, name);
		click(map, R.id.btn_confirm);
	}
}
