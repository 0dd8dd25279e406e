/*
 * Checks a club's home screen from a member's side and from the creator's side. In the member
 * case, backend calls first set the announcement, introduction and location. The home screen and
 * the screens it opens must then carry those values in their labels and intent extras. In the
 * creator case, the name, rules, own nickname, avatar and map address are edited through the app.
 * After each edit, the backend store or the chat SDK's group is polled to confirm the change.
 * Every edit screen opens from the same home activity, which must refresh its own labels.
 */
package com.telvetra.app.qmotor.club;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.telvetra.app.im.ui.GroupDetailsActivity;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.TextViewShowActivity;
import com.telvetra.app.qmotor.ui.club.BMapActivity;
import com.telvetra.app.qmotor.ui.club.ModifyGroupNameActivity;
import com.telvetra.app.qmotor.ui.club.WriteGroupWordsActivity;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A club's home: details, texts, address, and the owner's edits. */
public class ClubHomeTest extends ClubBase {

	/**
	 * Reads one field of the club's current backend row by id, so each call sees the latest saved
	 * value.
	 */
	private static String clubText(JsonObject club, String key) {
		return backend.store.one("club", "id", club.get("id").getAsString()).get(key).getAsString();
	}

	@Test
	public void memberReadsDetailsTextsAndAddress() throws Exception {
		JsonObject owner = other("Wang Ride");
		me = other("Li Ming");
		JsonObject club = newClub(owner, "Riders East", me);
		String hx = club.get("huanxin_id").getAsString();
		// These calls fill the backend before the member logs in, so the home screen loads them
		// when it opens.
		api(owner, "app/group/modify_groupinfo", "huanxin_id", hx, "key", "announcement", "value", "Meet at nine");
		api(owner, "app/group/modify_groupinfo", "huanxin_id", hx, "key", "introduce", "value", "Weekend riders");
		api(owner, "app/group/save_clubs_nearby/", "huanxin_id", hx, "latitude", 30.5, "longitude", 114.3, "address", "River Park");
		MenuActivity menu = login(me);
		GroupDetailsActivity home = openClub(menu, "Riders East");
		assertEquals("Riders East", text(home, R.id.club_name));
		assertEquals("River Park", text(home, R.id.clubAddress));
		TextViewShowActivity notice = next(click(home, R.id.club_intros_btn), TextViewShowActivity.class);
		// The announcement button opens a text viewer and passes it the content as an intent
		// extra.
		assertEquals("Meet at nine", notice.getIntent().getStringExtra(TextViewShowActivity.TEXT_CONTENT));
		TextViewShowActivity intro = next(click(home, R.id.club_introduce_btn), TextViewShowActivity.class);
		assertEquals("Weekend riders", intro.getIntent().getStringExtra(TextViewShowActivity.TEXT_CONTENT));
		// The member gets the read-only map screen. Its address_bean extra holds the saved place
		// and its coordinates.
		BMapAddressActivity map = next(click(home, R.id.club_address_btn), BMapAddressActivity.class);
		BMapAddress place = (BMapAddress) map.getIntent().getSerializableExtra("address_bean");
		assertEquals("River Park", place.getBMapAdress());
		assertEquals(30.5, place.getLat(), 1e-9);
		closeReleasingReceivers(map);
	}

	@Test
	public void ownerEditsNameWordsNicknameAvatarAndAddress() throws Exception {
		me = other("Li Ming");
		final JsonObject club = newClub(me, "Riders East", other("Wang Ride"));
		MenuActivity menu = login(me);
		final GroupDetailsActivity home = openClub(menu, "Riders East");

		ModifyGroupNameActivity name = next(click(home, R.id.club_name), ModifyGroupNameActivity.class);
		type(name, R.id.modify_group_edt, "Riders West");
		clickText(name, "保存");
		// After saving, the home screen's name label must update, and the chat SDK's group name
		// must follow.
		waitText(home, R.id.club_name, "Riders West");
		assertEquals("Riders West", EMGroupManager.getInstance().getGroup(club.get("huanxin_id").getAsString()).getGroupName());

		WriteGroupWordsActivity rules = next(click(home, R.id.club_artic_btn), WriteGroupWordsActivity.class);
		type(rules, R.id.modify_group_infos_edt, "Helmets on");
		clickText(rules, "保存");
		waitFor("the rules saved", new Callable<Boolean>() {
			public Boolean call() {
				return "Helmets on".equals(clubText(club, "rule"));
			}
		});

		// The same edit screen class serves both rules and nickname. Its title shows which mode it
		// opened in.
		final WriteGroupWordsActivity nick = next(click(home, R.id.club_nick_btn), WriteGroupWordsActivity.class);
		assertEquals("修改我在俱乐部的昵称", text(nick, R.id.title_modify_info));
		type(nick, R.id.modify_group_infos_edt, "Captain Li");
		clickText(nick, "保存");
		waitClosed(nick);
		// The nickname is stored on the member row found by user id, not on the club row.
		assertEquals("Captain Li", backend.store.one("club_member", "user_id", me.get("id").getAsString()).get("group_nickname").getAsString());

		click(home, R.id.club_defalut_avatar);
		// The avatar tap opens an action sheet, and the entry labelled with modify_group_avatar
		// leads to the picture picker.
		sheet(home.getString(R.string.modify_group_avatar));
		pickPictures(home, picture(8, 8));
		waitFor("the new club picture", new Callable<Boolean>() {
			public Boolean call() {
				// The saved pic must point under the test backend's base URL, which shows the
				// upload went through the backend.
				return clubText(club, "pic").startsWith(backend.base);
			}
		});

		// a place found by its name, then a dragged point named by the nearest place
		String lake = "湖北省武汉市武昌区东湖路98号";
		BMapActivity map = next(click(home, R.id.club_address_btn), BMapActivity.class);
		// Searching a place name fills the address field with that place's full address once the
		// main looper has run.
		search(map, R.id.bmap_address_et, "东湖加油站");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(lake, text(map, R.id.bmap_address_et));
		// The field is cleared so that the later check proves the drag itself wrote the address
		// back.
		type(map, R.id.bmap_address_et, "");
		View view = map.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// A 40-pixel horizontal drag, from x 100 to x 140, moves the map point. The nearest
		// place's address must then reappear.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(lake, text(map, R.id.bmap_address_et));
		click(map, R.id.btn_confirm);
		waitToast("俱乐部位置已更新");
		assertEquals(lake, clubText(club, "club_address"));
		// Latitude is compared with a 0.01 tolerance because it comes from the dragged point.
		assertEquals(30.552, Double.parseDouble(clubText(club, "latitude")), 0.01);
		// The home screen shows the new address without being reopened.
		assertEquals(lake, text(home, R.id.clubAddress));
	}
}
