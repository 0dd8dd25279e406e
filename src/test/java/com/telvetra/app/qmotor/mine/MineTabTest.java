/*
 * Checks the Mine tab's header and its entries. With a logged-in user who has a nickname and one
 * car, the header must show both, and each entry must start its own screen. The three order
 * entries all open MyOrderListActivity and differ only in their OrderType extra. When nobody is
 * logged in, the header shows a placeholder and settings still opens. Any other entry asks first,
 * and accepting that prompt leads to LoginActivity.
 */
package com.telvetra.app.qmotor.mine;

import android.content.Intent;
import android.widget.TextView;

import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.MineMessageActivity;
import com.telvetra.app.qmotor.ui.fragment.TabMine;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.qmotor.ui.mine.BMapOfflineActivity;
import com.telvetra.app.qmotor.ui.mine.CustomerActivity;
import com.telvetra.app.qmotor.ui.mine.MyCollectionActivity;
import com.telvetra.app.qmotor.ui.mine.MyLawHelpActivity;
import com.telvetra.app.qmotor.ui.mine.MyQuestionActivity;
import com.telvetra.app.qmotor.ui.mine.SettingActivity;
import com.telvetra.app.qmotor.ui.mine.TransportAndSecurityActivity;
import com.telvetra.app.qmotor.ui.shop.MyOrderListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab. */
public class MineTabTest extends MineBase {

	/**
	 * Clicks an entry and reads the next activity the menu started. Reading it takes it off
	 * Robolectric's queue, so each call sees only its own click. When an OrderType extra is
	 * present it is appended, for example MyOrderListActivity's name followed by ":PAY".
	 */
	private static String started(MenuActivity menu, TabMine tab, int entry) {
		tab.getView().findViewById(entry).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		return i.getComponent().getClassName() + (i.hasExtra("OrderType") ? ":" + i.getStringExtra("OrderType") : "");
	}

	@Test
	public void headerShowsUserAndCarAndEachEntryOpensItsScreen() {
		String phone = newPhone();
		// The nickname is put on the new user's record before logging in, so the header has a name
		// other than the default to show.
		newUser(phone, "secret1").addProperty("nickname", "Rider Wu");
		MenuActivity first = login(phone, "secret1");
		// the first car, added through the Manage area's car screen path, becomes the default
		api("app/moto/create_usermotor_info/", "token", first.mSpUtil.getToken(), "moto_model_id", "601",
				"displacement", "150", "product_date", "2021", "is_current", 1, "pics", new java.util.ArrayList<String>());
		// The car is created before this second login, so the header checked below must reflect it
		// as the default car.
		freshProcess();
		MenuActivity menu = login(phone, "secret1");
		TabMine tab = tab(menu, R.id.mine_tab);
		assertEquals("Rider Wu", ((TextView) tab.getView().findViewById(R.id.mine_name_tv)).getText().toString());
		// The description is a fixed prefix followed by the default car's model name, compared as
		// one exact string.
		assertEquals("所骑车型:疾风JF150款", ((TextView) tab.getView().findViewById(R.id.mine_desc_tv)).getText().toString());

		// Each call clicks one entry and consumes one started intent, so the order of these lines
		// does not matter.
		assertEquals(CustomerActivity.class.getName(), started(menu, tab, R.id.mine_avatar_ll));
		assertEquals(MyOrderListActivity.class.getName() + ":NEW", started(menu, tab, R.id.mine_pay_ll));
		assertEquals(MyOrderListActivity.class.getName() + ":PAY", started(menu, tab, R.id.mine_goods_ll));
		assertEquals(MyOrderListActivity.class.getName() + ":ALL", started(menu, tab, R.id.mine_order_ll));
		assertEquals(TransportAndSecurityActivity.class.getName(), started(menu, tab, R.id.mine_security_rl));
		assertEquals(MyCollectionActivity.class.getName(), started(menu, tab, R.id.mine_collection_rl));
		assertEquals(MineMessageActivity.class.getName(), started(menu, tab, R.id.mine_message_rl));
		assertEquals(BMapOfflineActivity.class.getName(), started(menu, tab, R.id.mine_load_map_rl));
		assertEquals(MyLawHelpActivity.class.getName(), started(menu, tab, R.id.mine_law_rl));
		assertEquals(MyQuestionActivity.class.getName(), started(menu, tab, R.id.mine_question_rl));
		assertEquals(SettingActivity.class.getName(), started(menu, tab, R.id.mine_setting_rl));
	}

	@Test
	public void loggedOutEntriesAskToLogInButSettingsOpens() {
		// MenuActivity is opened without logging in, so the tab is built for a logged-out user.
		MenuActivity menu = open(MenuActivity.class);
		TabMine tab = tab(menu, R.id.mine_tab);
		assertEquals("未登录", ((TextView) tab.getView().findViewById(R.id.mine_name_tv)).getText().toString());
		// Settings is the entry that opens directly while logged out, with no prompt in between.
		assertEquals(SettingActivity.class.getName(), started(menu, tab, R.id.mine_setting_rl));
		// The collection entry does not start a screen here; it shows a dialog, and accepting that
		// dialog is what starts LoginActivity.
		tab.getView().findViewById(R.id.mine_collection_rl).performClick();
		answerDialog(true);
		next(menu, LoginActivity.class);
	}
}
