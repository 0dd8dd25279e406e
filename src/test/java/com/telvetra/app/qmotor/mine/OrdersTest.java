/*
 * Checks the screen of insurance and transport orders, where each kind is a page of a pager. One
 * order of each kind is made through the API. Its row must open a detail screen, and its order
 * button must lead toward payment. Leaving PayActivity without paying must keep the backend's
 * insurance order in state NEW. The second test pages through eleven transport orders, then sends
 * the edit broadcast, which must reload the list from the first page. It then recreates the
 * activity, which must show the first page again.
 */
package com.telvetra.app.qmotor.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.home.TransportDetailActicity;
import com.telvetra.app.qmotor.ui.mine.SecurityDetail1Activity;
import com.telvetra.app.qmotor.ui.mine.TransportAndSecurityActivity;
import com.telvetra.app.qmotor.ui.mine.TransportDetailActivity;
import com.telvetra.app.qmotor.ui.shop.PayActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My insurance and transport orders; an unpaid one goes to pay. */
public class OrdersTest extends MineBase {

	@Test
	public void listsDetailsAndAnUnpaidOrderGoesToPay() {
		MenuActivity menu = loginNewUser();
		String token = menu.mSpUtil.getToken();
		// ordered before on the insurance and transport screens (the Find area's paths)
		JsonObject insurance = api("app/insurance/create_insurance_order/", "token", token, "insurance_id", "841",
				"insurance_detail_title", "基础版", "insurance_detail_key", "oneyear_price", "start_date", "2030-01-01",
				"end_date", "2030-12-31", "holder_name", "Gao Feng", "holder_mobile", "13911112222", "id_type", "idcard",
				"id_no", "110101199001011234", "contact_name", "Gao Feng", "contact_mobile", "13911112222",
				"contact_address", "12 Harbour St").getAsJsonObject();
		api("app/transport/create_order/", "token", token, "moto_model_id", "601", "from_addr", "广州", "to_addr", "北京",
				"from_user_name", "Gao Feng", "from_user_mobile", "13911112222", "from_user_address", "12 Harbour St",
				"to_user_name", "Gao Yun", "to_user_mobile", "13933334444", "to_user_address", "5 Hill Rd", "length", "2100",
				"width", "800", "height", "1100", "estimated_fee", "1500", "total_fee", "1500", "memo", "");

		TransportAndSecurityActivity orders = openFromMine(menu, R.id.mine_security_rl, TransportAndSecurityActivity.class);
		// Page 0 of the pager holds the insurance orders and page 1 holds the transport orders;
		// both pages use the same list id.
		ListView insurances = pageList(orders, R.id.car_fix_content, 0, R.id.transport_listview);
		waitRows(insurances, 1);
		assertEquals("骑手意外险", rowText(insurances, 0, R.id.insurance_name));
		tapRow(insurances, 0);
		SecurityDetail1Activity detail = next(orders, SecurityDetail1Activity.class);
		// The detail shows the total_fee from the create response with a ￥ prefix; waitText is
		// used because the detail is loaded after the screen opens.
		waitText(detail, R.id.total_fee, "￥" + insurance.get("total_fee").getAsString());
		assertEquals("待支付", text(detail, R.id.order_state));

		// The order button sits in the first data row, after any header views, which is why the
		// position adds getHeaderViewsCount().
		insurances.getAdapter().getView(insurances.getHeaderViewsCount(), null, insurances).findViewById(R.id.orderButton).performClick();
		PayActivity pay = next(orders, PayActivity.class);
		click(pay, R.id.pay_button);
		// Pressing pay without completing it must leave the order unpaid, both in the text
		// PayActivity shows and in the backend's st field.
		assertEquals("订单状态：未付款（支付未完成）", text(pay, R.id.pay_state));
		assertEquals("NEW", backend.store.one("insurance_order", "id", insurance.get("id").getAsString()).get("st").getAsString());

		click(orders, R.id.near_by_btn);
		ListView transports = pageList(orders, R.id.car_fix_content, 1, R.id.transport_listview);
		waitRows(transports, 1);
		// A transport row shows the sender's and receiver's names joined by a hyphen.
		assertEquals("Gao Feng-Gao Yun", rowText(transports, 0, R.id.transport_person));
		tapRow(transports, 0);
		TransportDetailActivity transport = next(orders, TransportDetailActivity.class);
		waitText(transport, R.id.receiver_name, "收件人:Gao Yun");
		// An unpaid transport order starts TransportDetailActicity, and its extras must carry the
		// "unpaid" marker and the order's total fee of 1500.
		transports.getAdapter().getView(transports.getHeaderViewsCount(), null, transports).findViewById(R.id.orderButton).performClick();
		Intent toPay = shadowOf(orders).getNextStartedActivity();
		assertEquals(TransportDetailActicity.class.getName(), toPay.getComponent().getClassName());
		assertEquals("unpaid", toPay.getStringExtra("new"));
		assertEquals("1500", toPay.getStringExtra("price"));
	}

	/** The transport page, as the pager shows it. */
	private static Fragment transportPage(TransportAndSecurityActivity orders) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the container id and
		// position, so position 1 finds the transport page. findFragmentByTag returns null until
		// that page has been created.
		return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.car_fix_content + ":1");
	}

	private static ListView transports(TransportAndSecurityActivity orders) {
		// The list is looked up afresh on each call, so after a recreate the views come from the
		// new activity's fragment.
		return (ListView) transportPage(orders).getView().findViewById(R.id.transport_listview);
	}

	@Test
	public void anEditedOrderReloadsThePagesFromTheFirstAndTheScreenComesBackWhenRecreated() {
		MenuActivity menu = loginNewUser();
		// Eleven orders are one more than the first load shows, so the second page must add
		// exactly one row: 10 becomes 11.
		for (int i = 0; i < 11; i++) {
			api("app/transport/create_order/", "token", menu.mSpUtil.getToken(), "moto_model_id", "601", "from_addr", "广州",
					"to_addr", "北京", "from_user_name", "Sender " + i, "to_user_name", "Gao Yun", "estimated_fee", "1500", "memo", "");
		}
		// The screen is built through an ActivityController rather than opened from Mine, so the
		// test can recreate it later.
		ActivityController<TransportAndSecurityActivity> screen = Robolectric.buildActivity(TransportAndSecurityActivity.class).setup();
		click(screen.get(), R.id.near_by_btn);
		ListView transports = transports(screen.get());
		waitRows(transports, 10);
		((JXListView.IXListViewListener) transportPage(screen.get())).onLoadMore();
		// The page fragment itself is the load-more listener; calling onLoadMore directly fetches
		// the next page without a scroll.
		waitRows(transports, 11);
		// the order's edit screen announces the change
		screen.get().sendBroadcast(new Intent("modify_info_success"));
		// After the broadcast, the rows drop back from 11 to 10, which shows the list was reloaded
		// from the first page and not appended to.
		waitRows(transports, 10);

		screen.recreate();
		// After the recreate, the old list belongs to a destroyed activity, so the list is found
		// again and must again reach the first page's 10 rows.
		waitRows(transports(screen.get()), 10);
	}
}
