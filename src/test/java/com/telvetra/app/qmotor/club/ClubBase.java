package com.telvetra.app.qmotor.club;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.im.ui.GroupDetailsActivity;
import com.telvetra.app.im.ui.GroupsActivity;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.qmotor.AppTest;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.fragment.TabClub;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the Club tests: other users of the backend and the chat service, friendships, texts on screen. */
abstract class ClubBase extends AppTest {

	/** A new process has no chat screen open (the statics of screens of earlier tests stay otherwise). */
	@Before
	public void noChatOpen() {
		ChatActivity.activityInstance = null;
	}

	/** Another registered user with a nickname; the chat service knows them by their im_user_id. */
	static JsonObject other(String nickname) {
		JsonObject u = newUser(newPhone(), "secret1");
		u.addProperty("nickname", nickname);
		return u;
	}

	static String im(JsonObject user) {
		return user.get("im_user_id").getAsString();
	}

	/** Logs in a new user with a nickname; the backend row comes back through me. */
	MenuActivity loginAs(String nickname) {
		me = other(nickname);
		return login(me.get("mobile").getAsString(), "secret1");
	}

	JsonObject me;

	static JsonElement api(JsonObject user, String path, Map<String, Object> params) throws Exception {
		JsonObject reply = reply(user, path, params);
		assertEquals(reply.toString(), 0, reply.get("errcode").getAsInt());
		return reply.get("data");
	}

	/** The whole reply {errcode, errdesc, data} of a path called as the user. */
	static JsonObject reply(JsonObject user, String path, Map<String, Object> params) throws Exception {
		params.put("token", backend.store.newSession(user));
		URL url = new URL(backend.base + ParamsUtils.buildParams(path.endsWith("/") ? path : path + "/", params));
		return JsonParser.parseString(new String(Backend.readAll(url.openStream()), "UTF-8")).getAsJsonObject();
	}

	/** The picker the screen started for a result gives its result back to the screen. */
	static void giveResult(Activity screen, Activity picker) {
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(picker.getClass().getName(), started.getComponent().getClassName());
		shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a list (or grid) shows these texts in its rows. */
	static void waitRows(final android.widget.AbsListView list, final int textId, final List<String> texts) {
		waitFor("rows " + texts, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list, textId).equals(texts);
			}
		});
	}

	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	/** A club of owner and members, made on the owner's app; gives its backend row (id, huanxin_id…). */
	static JsonObject newClub(JsonObject owner, String name, JsonObject... members) throws Exception {
		String[] ims = new String[members.length];
		for (int i = 0; i < members.length; i++) {
			ims[i] = im(members[i]);
		}
		String hx = api(owner, "app/group/create_group_server_easemob/", map("group_name", name, "desc", "", "members", ims))
				.getAsJsonObject().get("huanxin_id").getAsString();
		api(owner, "app/group/modify_groupname_server_easemob/", map("huanxin_id", hx, "groupname", name));
		return backend.store.one("club", "huanxin_id", hx);
	}

	/** Club tab, contacts, my clubs, the club's row: its home screen. */
	static GroupDetailsActivity openClub(MenuActivity menu, String name) {
		TabClub tab = clubTab(menu);
		click(menu, R.id.contact_btn);
		ReflectionHelpers.<View>getField(ReflectionHelpers.getField(tab, "contact"), "myClubItem").performClick();
		final GroupsActivity groups = next(menu, GroupsActivity.class);
		final ListView list = (ListView) groups.findViewById(R.id.groupjXListView);
		waitFor("my clubs", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		int row = rows(list, R.id.name).indexOf(name);
		assertTrue(name + " in my clubs", row >= 0);
		clickRow(list, list.getHeaderViewsCount() + row);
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

	/** Clicks an entry of the action sheet shown last. */
	static void sheet(String label) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View v = find(d.getWindow().getDecorView(), label);
		assertNotNull("no entry " + label, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** On the map picker: finds the place "lat,lng", names it, and confirms. */
	static void pickPlace(Activity map, String latLng, String name) {
		EditText where = (EditText) map.findViewById(R.id.bmap_address_et);
		where.setText(latLng);
		where.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		where.setText(name);
		click(map, R.id.btn_confirm);
	}

	/** In the date window the screen keeps as "dateWindow": picks the day (month 1-12), or today when year is 0. */
	static void pickDate(Activity screen, int year, int month, int day) {
		android.widget.PopupWindow dates = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "dateWindow"), "window");
		if (year > 0) {
			((android.widget.DatePicker) dates.getContentView().findViewById(R.id.dialog_datePicker)).updateDate(year, month - 1, day);
		}
		dates.getContentView().findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A picture on the device: a small PNG file. */
	static String picture() {
		try {
			File f = File.createTempFile("pic", ".png");
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
			return f.getPath();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen opened the image picker; the user picks these pictures in it. */
	static void pickPictures(Activity screen, String... paths) {
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (String path : paths) {
			ImageItem item = new ImageItem();
			item.path = path;
			items.add(item);
		}
		shadowOf(screen).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitToast(final String text) {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	static TabClub clubTab(MenuActivity menu) {
		click(menu, R.id.club_tab);
		return (TabClub) menu.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The texts of a list's rows (each row's first TextView of that id). */
	static List<String> rows(android.widget.AbsListView list, int textId) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		int head = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int foot = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = head; i < list.getAdapter().getCount() - foot; i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return out;
	}

	static void longClickRow(AdapterView<?> list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view of the screen that shows this text (title-bar buttons have no id). */
	static void clickText(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), label);
		if (v == null) {
			throw new AssertionError("no view " + label);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitText(final Activity a, final int id, final String text) {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}
}
