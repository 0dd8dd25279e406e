package com.telvetra.app.qmotor.find;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.find.ClubSearchActivity;
import com.telvetra.app.qmotor.ui.find.GroupIntroduceActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Clubs near the user on the map and in the list, the area picker, a club's intro and applying to join. */
public class ClubsNearbyTest extends FindBase {

	/** A club another user made and placed, as the Club area's paths keep it; gives its chat id. */
	static String club(String token, String name, String address, String lat, String lng) throws Exception {
		String id = api("app/group/create_group_server_easemob/", "token", token, "group_name", name).getAsJsonObject()
				.get("huanxin_id").getAsString();
		api("app/group/save_clubs_nearby/", "token", token, "huanxin_id", id, "address", address, "latitude", lat, "longitude", lng);
		return id;
	}

	/** The chat ids of the clubs marked on a map. */
	static List<String> marked(MapView view) {
		List<String> ids = new ArrayList<String>();
		for (Overlay o : new ArrayList<Overlay>(ReflectionHelpers.<List<Overlay>>getField(view.getMap(), "overlays"))) {
			Bundle extra = o instanceof Marker ? ((Marker) o).getExtraInfo() : null;
			if (extra != null) {
				ids.add(extra.getString("UserHxId"));
			}
		}
		return ids;
	}

	/** The map or list fragment the screen holds. */
	private static Fragment shown(ClubSearchActivity search, String field) {
		return ReflectionHelpers.getField(search, field);
	}

	@Test
	public void clubsNearTheUserOnMapAndListPickedByAreaThenApplyToJoin() throws Exception {
		JsonObject owner = newUser(newPhone(), "secret1");
		String token = backend.store.newSession(owner);
		final String near = club(token, "珠江骑士会", "广东省广州市天河区体育西路2号", "23.131", "113.262");
		final String far = club(token, "京城骑士会", "北京市北京市朝阳区建国路3号", "39.91", "116.46");
		locate(23.13, 113.26);
		MenuActivity menu = loginNewUser();
		String me = EMChatManager.getInstance().getCurrentUser();
		View block = ((ViewGroup) tab(menu, R.id.find_tab).getView().findViewById(R.id.arc_view)).getChildAt(0);
		block.performClick();
		block.performClick();
		ClubSearchActivity search = next(menu, ClubSearchActivity.class);
		runServices();
		final MapView map = (MapView) shown(search, "mapFragment").getView().findViewById(R.id.bmapView);
		waitFor("the near club on the map", new Callable<Boolean>() {
			public Boolean call() {
				return marked(map).contains(near);
			}
		});
		assertFalse(marked(map).contains(far));

		click(search, R.id.modle_change_button);
		locate(23.13, 113.26);
		final ListView list = (ListView) shown(search, "listFragment").getView().findViewById(R.id.mListview);
		waitFirst(list, R.id.item_find_name, "珠江骑士会");
		assertTrue(rows(list, R.id.item_find_name).contains("京城骑士会"));
		tapRow(list, 0);
		GroupIntroduceActivity intro = next(search, GroupIntroduceActivity.class);
		waitText(intro, R.id.club_name, "珠江骑士会");
		click(intro, R.id.enter_group);
		waitToast("申请已发送,请耐心等待俱乐部管理员审核");

		// The area picker narrows the list to the chosen province and city.
		Fragment listPage = shown(search, "listFragment");
		listPage.getView().findViewById(R.id.club_province_btn).performClick();
		pick(popup(R.id.area_list), R.id.area_list, R.id.province_text, "北京市");
		waitText(listPage.getView(), R.id.club_search_district_textView, "北京市");
		waitFor("the list of the area", new Callable<Boolean>() {
			public Boolean call() {
				return !rows(list, R.id.item_find_name).contains("珠江骑士会");
			}
		});
		// The club's owner, on their own device, has the application to accept.
		signIn(owner);
		EMGroupManager.getInstance().acceptApplication(me, near);
		assertTrue(EMGroupManager.getInstance().getGroup(near).getMembers().contains(me));
	}
}
