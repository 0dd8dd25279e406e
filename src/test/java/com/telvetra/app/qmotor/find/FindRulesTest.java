/*
 * Tests of rules under the Find features. One checks that a private trip note stays out of the
 * public list and that another user's note cannot be deleted. The other checks that an order
 * reaches the pay screen only with an address, the agreement ticked and a usable price. Each test
 * seeds data, works the screen, and checks both the toast and that the store or the started
 * activities stayed unchanged.
 */
package com.telvetra.app.qmotor.find;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.InsuranceOrderBean;
import com.telvetra.app.qmotor.ui.home.ConfirmBuyActivity;
import com.telvetra.app.qmotor.ui.home.TransportDetailActicity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the jobs (whose notes show and who may delete them; what an order needs before it goes to pay). */
public class FindRulesTest extends FindBase {

	@Test
	public void privateNotesStayOutOfThePublicListAndOthersNotesCannotBeDeleted() throws Exception {
		String token = otherUser();
		// The first note has is_open "n", which makes it private. The second one is public.
		api("app/trip/create_trip_note/", "token", token, "title", "私人笔记", "description", "只给自己", "content", "不公开", "is_open", "n");
		api("app/trip/create_trip_note/", "token", token, "title", "盘山公路", "description", "弯多", "content", "慢行", "is_open", "y");
		MenuActivity menu = loginNewUser();
		final ListView list = (ListView) tab(menu, R.id.find_tab).getView().findViewById(R.id.find_jXListView);
		waitFirst(list, R.id.diary_title, "盘山公路");
		assertFalse(rows(list, R.id.diary_title).contains("私人笔记"));

		// The note belongs to another user, so the confirmed delete is refused with a toast, and
		// both the record and the row remain.
		longPressRow(list, 0);
		answerDialog(true);
		waitToast("只能删除自己的游记");
		assertNotNull(backend.store.one("trip_note", "title", "盘山公路"));
		assertEquals("盘山公路", rows(list, R.id.diary_title).get(0));
	}

	@Test
	public void anOrderGoesToPayOnlyWithAnAddressTheAgreementAndAPrice() throws Exception {
		MenuActivity menu = loginNewUser();
		String userId = userId(menu);
		// The policy has only an id and a name. The user has no saved address, so the screen
		// prompts for one, and buying shows that prompt and starts nothing.
		InsuranceOrderBean policy = new InsuranceOrderBean();
		policy.setInsurance_id("841");
		policy.setInsurance_name("骑手意外险");
		ConfirmBuyActivity confirm = open(ConfirmBuyActivity.class, new Intent().putExtra("order_bean", policy));
		waitText(confirm, R.id.buy_address_name, "请设置你的收货地址");
		click(confirm, R.id.buy_now);
		assertEquals("请设置你的收货地址", toast());
		assertNull(shadowOf(confirm).peekNextStartedActivity());

		// A transport order is created with an estimated fee of 300 and opened unpaid at that
		// price.
		JsonObject order = api("app/transport/create_order/", "token", menu.mSpUtil.getToken(), "from_addr", "广东省 广州市",
				"to_addr", "广东省 深圳市", "estimated_fee", "300").getAsJsonObject();
		final TransportDetailActicity price = open(TransportDetailActicity.class, new Intent().putExtra("order_num",
				order.get("order_no").getAsString()).putExtra("id", order.get("id").getAsString()).putExtra("price", "300").putExtra("new", "unpaid"));
		type(price, R.id.price_input, "280");
		// After one click on the agreement box the confirm is refused with a request to read the
		// agreement. After a second click a price of 0 is refused as a wrong price.
		click(price, R.id.is_selected);
		click(price, R.id.confirm_btn);
		assertEquals("请先阅读运输协议", toast());
		click(price, R.id.is_selected);
		type(price, R.id.price_input, "0");
		click(price, R.id.confirm_btn);
		waitToast("请输入正确的价格");
		assertNull(shadowOf(price).peekNextStartedActivity());
		List<JsonObject> mine = backend.store.where("transport_order", "user_id", userId);
		// The user has exactly one order and its total_fee is still empty, so neither refused
		// confirm was saved.
		assertTrue(mine.size() == 1 && "".equals(mine.get(0).get("total_fee").getAsString()));
	}
}
