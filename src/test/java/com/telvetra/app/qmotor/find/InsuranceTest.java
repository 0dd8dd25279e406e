/*
 * A test of the insurance flow. It covers the insurance centre's two product pages, a product's
 * price and notices, and the buy form's type, term, dates and price. It then checks the confirm
 * screen's saved address, the pay screen, and the order left in the store. The buy form gets its
 * type back from the type screen through receiveResult, and the order confirm reads the address
 * that savedAddress wrote.
 */
package com.telvetra.app.qmotor.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.home.BuySecurityNowActivity;
import com.telvetra.app.qmotor.ui.home.ConfirmBuyActivity;
import com.telvetra.app.qmotor.ui.home.NoticeWebViewActicity;
import com.telvetra.app.qmotor.ui.home.Security;
import com.telvetra.app.qmotor.ui.home.SecurityDetailActivity;
import com.telvetra.app.qmotor.ui.home.SecurityTypeActivity;
import com.telvetra.app.qmotor.ui.shop.PayActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Insurance products, their notices, buying one and paying (unpaid). */
public class InsuranceTest extends FindBase {

	/** An address the user saved before (as the Shop area's save_address keeps it). */
	static void savedAddress(String userId) {
		// Builds one default address record for the user and adds it to the store. The confirm
		// screen later shows it as one joined line.
		JsonObject a = new JsonObject();
		a.addProperty("user_id", userId);
		for (String[] kv : new String[][] { { "province_id", "440000" }, { "city_id", "440100" }, { "district_id", "440106" },
				{ "province_name", "广东省" }, { "city_name", "广州市" }, { "district_name", "天河区" }, { "address", "体育东路1号" },
				{ "contact_name", "李骑手" }, { "contact_mobile", "13800000001" }, { "zipcode", "" }, { "is_default", "1" } }) {
			a.addProperty(kv[0], kv[1]);
		}
		backend.store.add("address", a);
	}

	@Test
	public void buyAPolicyAfterReadingItsNoticesThenPayLeavesItUnpaid() throws Exception {
		MenuActivity menu = loginNewUser();
		String userId = userId(menu);
		savedAddress(userId);
		Fragment tab = tab(menu, R.id.find_tab);
		View insurance = ((ViewGroup) tab.getView().findViewById(R.id.arc_view)).getChildAt(3);
		insurance.performClick();
		insurance.performClick();
		Security centre = next(menu, Security.class);
		// Joined tab labels: personal insurance and vehicle insurance.
		assertEquals("个人保险 车辆保险 ", texts(centre.findViewById(R.id.collection_goods_btn)) + texts(centre.findViewById(R.id.collection_fix_help_btn)));
		// Page 0 of the pager lists personal policies and page 1 lists vehicle policies.
		ListView personal = pageList(centre, R.id.collection_content, 0, R.id.transport_listview);
		waitRows(personal, R.id.item_find_name, Arrays.asList("骑手意外险", "长途摩旅意外险"));
		waitRows(pageList(centre, R.id.collection_content, 1, R.id.transport_listview), R.id.item_find_name,
				Arrays.asList("摩托车损险", "摩托车盗抢险"));

		tapRow(personal, 0);
		SecurityDetailActivity detail = next(centre, SecurityDetailActivity.class);
		waitText(detail, R.id.price, "￥99");
		ListView notices = (ListView) detail.findViewById(R.id.security_know_first);
		waitRows(notices, R.id.secure_knowledge_title, Arrays.asList("投保年龄18至60周岁", "须持有效驾驶证"));
		tapRow(notices, 0);
		NoticeWebViewActicity notice = next(detail, NoticeWebViewActicity.class);
		// The notice screen loads a URL, and the page fetched from it must carry the notice's
		// text.
		String url = shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("被保险人须年满18周岁"));

		BuySecurityNowActivity buy = next(click(detail, R.id.buy), BuySecurityNowActivity.class);
		// The intent that starts the type picker is kept so that the picker's result can be handed
		// back to the buy form.
		Intent pickType = shadowOf(click(buy, R.id.goods_type_btn)).peekNextStartedActivity();
		SecurityTypeActivity types = next(buy, SecurityTypeActivity.class);
		pick(types.getWindow().getDecorView(), R.id.goods_type_grid, R.id.security_type_title, "尊享版");
		shadowOf(buy).receiveResult(pickType, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		click(buy, R.id.one_year);
		pickDate(buy, R.id.start_time_btn, 0, 0, 0);
		pickDate(buy, R.id.birthday_btn, 0, 0, 0);
		type(buy, R.id.name_input, "李骑手");
		type(buy, R.id.card_num_input, "440106199001011234");
		// With the picked type and a one-year term, the total is 199 and the end date falls one
		// year from today.
		assertEquals("￥199", text(buy, R.id.total_price));
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(nextYear.getTime()), text(buy, R.id.end_time));
		// per day for three days, then the year and back to per day: the total is for the year the dates show
		click(buy, R.id.one_day);
		Calendar inThreeDays = Calendar.getInstance();
		inThreeDays.add(Calendar.DAY_OF_MONTH, 3);
		pickDate(buy, R.id.end_time_btn, inThreeDays.get(Calendar.YEAR), inThreeDays.get(Calendar.MONTH) + 1,
				inThreeDays.get(Calendar.DAY_OF_MONTH));
		// On the per-day term, three days cost 15.0, which is 5 a day.
		assertEquals("￥15.0", text(buy, R.id.total_price));
		click(buy, R.id.one_year);
		click(buy, R.id.one_day);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(nextYear.getTime()), text(buy, R.id.end_time));
		// Going to the year and back to per day keeps the end date a year ahead, and the total is
		// priced per day over that year: 365 days at 5 is 1825.0. Choosing the year again restores
		// 199.
		assertEquals("￥1825.0", text(buy, R.id.total_price));
		click(buy, R.id.one_year);
		assertEquals("￥199", text(buy, R.id.total_price));

		ConfirmBuyActivity confirm = next(click(buy, R.id.confirm), ConfirmBuyActivity.class);
		waitText(confirm, R.id.buy_address_info, "广东省广州市天河区体育东路1号");
		// a place picked on the map for another screen leaves the order's address as it is
		confirm.sendBroadcast(new Intent("SelectAddress").putExtra("BMapAddress", new BMapAddress()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广东省广州市天河区体育东路1号", text(confirm, R.id.buy_address_info));
		PayActivity pay = waitNext(click(confirm, R.id.buy_now), PayActivity.class);
		assertEquals("保险订单", text(pay, R.id.pay_kind));
		assertEquals("应付金额：￥199", text(pay, R.id.pay_total_fee));
		click(pay, R.id.pay_button);
		// Pressing pay leaves the order unpaid, and in the store it stays "NEW" with the picked
		// type and today's start date.
		assertEquals("订单状态：未付款（支付未完成）", text(pay, R.id.pay_state));
		JsonObject order = backend.store.one("insurance_order", "user_id", userId);
		assertEquals("NEW", order.get("st").getAsString());
		assertEquals("尊享版", order.get("insurance_detail_title").getAsString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), order.get("start_date").getAsString());
		closeReleasingReceivers(confirm);
	}
}
