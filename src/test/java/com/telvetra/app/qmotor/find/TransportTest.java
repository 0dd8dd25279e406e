/*
 * Books a motorcycle transport from the Find tab's transport block, then checks the Mine tab's
 * transport and insurance order lists against rows in the in-memory backend. Region wheels are
 * turned with synthetic drags. The brand and model pickers feed the price and length shown on the
 * search screen, and the order and payment screens follow in turn. The second test first creates
 * both orders through the API so the lists have rows to show.
 */
package com.telvetra.app.qmotor.find;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.project.widget.ScrollerNumberPicker;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;
import com.telvetra.app.qmotor.ui.home.TransportDetailActicity;
import com.telvetra.app.qmotor.ui.home.TransportSearchActivity;
import com.telvetra.app.qmotor.ui.home.TransportUserInfoActivity;
import com.telvetra.app.qmotor.ui.mine.SecurityDetail1Activity;
import com.telvetra.app.qmotor.ui.mine.TransportAndSecurityActivity;
import com.telvetra.app.qmotor.ui.mine.TransportDetailActivity;
import com.telvetra.app.qmotor.ui.shop.PayActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Transporting a motorcycle, and the Mine tab's transport and insurance orders. */
public class TransportTest extends FindBase {

	/** Drags a wheel one item at a time until it shows the text. */
	private static void spin(ScrollerNumberPicker wheel, String text) {
		// The wheel's items and item height are private fields read by reflection, so they must
		// keep these names.
		java.util.List<String> items = ReflectionHelpers.getField(wheel, "data");
		// The sign of the step sets the drag direction. A target after the current selection gives
		// a positive step, moving the finger up by one item height; a target before it gives a
		// negative one. For example, with an item height of 40, each drag toward a later item goes
		// from y=100 to y=60.
		float step = ReflectionHelpers.<Float>getField(wheel, "itemHeight") * (items.indexOf(text) > wheel.getSelected() ? 1 : -1);
		// At most 20 drags are made. If the text is never reached, or is not in the data at all
		// (indexOf gives -1 and the step is negative), the assertion below fails with the text
		// last shown.
		for (int i = 0; i < 20 && !text.equals(wheel.getSelectedText()); i++) {
			long t = SystemClock.uptimeMillis();
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 - step, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 - step, 0));
			// Idling the main looper lets the wheel settle and update its selection before the
			// next check.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, wheel.getSelectedText());
	}

	private static void chooseCity(TransportSearchActivity search, int button, String province, String city) {
		click(search, button);
		View window = popup(R.id.address_picker);
		spin((ScrollerNumberPicker) window.findViewById(R.id.province), province);
		spin((ScrollerNumberPicker) window.findViewById(R.id.city), city);
		window.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void transportAMotorcycleFromAddressesAndModelToAnUnpaidPayment() {
		MenuActivity menu = loginNewUser();
		// Block 4 of the arc view is clicked twice, as openBlock in the rental tests does for
		// every block except 2.
		View block = ((ViewGroup) tab(menu, R.id.find_tab).getView().findViewById(R.id.arc_view)).getChildAt(4);
		block.performClick();
		block.performClick();
		final TransportSearchActivity search = next(menu, TransportSearchActivity.class);
		// The address picker window exists only after the region list has loaded, so choosing a
		// city before then would find no popup.
		waitFor("the region list", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(search, "addressWindow") != null;
			}
		});
		chooseCity(search, R.id.addr_begin_btn, "广东省", "广州市");
		chooseCity(search, R.id.addr_end_btn, "北京市", "北京市");
		// The region shows as province and city joined by one space, and the destination is saved
		// in the backend in the same form.
		assertEquals("广东省 广州市", text(search, R.id.addr_begain));

		SelectMotorBrandActivity brands = next(click(search, R.id.trans_search_car_type_btn), SelectMotorBrandActivity.class);
		pick(brands.getWindow().getDecorView(), R.id.moto_brand_list, R.id.moto_brand_name, "疾风");
		SelectMotoModelActivity models = next(brands, SelectMotoModelActivity.class);
		pick(models.getWindow().getDecorView(), R.id.moto_model_gridview, R.id.moto_model_name, "JF150");
		// The reference price of 1200 appears once the model is chosen, and the length of 1950
		// comes with it.
		waitText(search, R.id.price_tv, "参考价格: ￥1200");
		assertEquals("1950", text(search, R.id.trans_search_length));

		TransportDetailActicity order = waitNext(click(search, R.id.trans_search_btn), TransportDetailActicity.class);
		// The typed price of 1150 becomes the total fee, while estimated_fee keeps the reference
		// 1200, as the saved row shows.
		type(order, R.id.price_input, "1150");
		PayActivity pay = waitNext(click(order, R.id.confirm_btn), PayActivity.class);
		assertEquals("运输订单", text(pay, R.id.pay_kind));
		assertEquals("应付金额：￥1150", text(pay, R.id.pay_total_fee));
		// Pressing pay here leaves the order unpaid, and its state stays NEW in the backend.
		click(pay, R.id.pay_button);
		assertEquals("订单状态：未付款（支付未完成）", text(pay, R.id.pay_state));
		JsonObject saved = backend.store.one("transport_order", "order_no", order.getIntent().getStringExtra("order_num"));
		assertEquals("北京市 北京市", saved.get("to_addr").getAsString());
		assertEquals("1200", saved.get("estimated_fee").getAsString());
		assertEquals("1150", saved.get("total_fee").getAsString());
		assertEquals("NEW", saved.get("st").getAsString());
	}

	@Test
	public void myOrdersShowDetailsTheTransportCanBeEditedAndUnpaidOnesGoToPay() throws Exception {
		MenuActivity menu = loginNewUser();
		String token = menu.mSpUtil.getToken();
		// Both orders are created through the API with the login token before the orders screen
		// opens, so its first loads include them.
		api("app/transport/create_order/", "token", token, "from_addr", "广东省 广州市", "to_addr", "北京市 北京市", "moto_model_id", "601",
				"estimated_fee", "1200", "from_user_name", "张三", "from_user_mobile", "13800000002", "from_user_address", "天河路1号",
				"to_user_name", "李四", "to_user_mobile", "13800000003", "to_user_address", "长安街2号");
		api("app/insurance/create_insurance_order/", "token", token, "insurance_id", "841", "insurance_detail_title", "基础版",
				"insurance_detail_key", "oneyear_price", "start_date", "2030-01-01", "end_date", "2031-01-01", "holder_name", "张三",
				"holder_mobile", "13800000002", "id_no", "440106199001011234", "contact_name", "张三", "contact_address", "天河路1号");
		TransportAndSecurityActivity orders = openFromMine(menu, R.id.mine_security_rl, TransportAndSecurityActivity.class);

		// Page 0 of the pager holds the insurance orders and page 1 the transport orders; both use
		// the same list id inside their page.
		ListView policies = pageList(orders, R.id.car_fix_content, 0, R.id.transport_listview);
		waitRows(policies, R.id.insurance_name, Arrays.asList("骑手意外险"));
		tapRow(policies, 0);
		SecurityDetail1Activity policy = next(orders, SecurityDetail1Activity.class);
		waitText(policy, R.id.order_state, "待支付");
		assertEquals("￥99", text(policy, R.id.total_fee));
		// The order button of adapter row 1 leads to payment of the insurance order.
		policies.getAdapter().getView(1, null, policies).findViewById(R.id.orderButton).performClick();
		assertEquals("保险订单", text(next(orders, PayActivity.class), R.id.pay_kind));

		ListView transports = pageList(orders, R.id.car_fix_content, 1, R.id.transport_listview);
		waitRows(transports, R.id.transport_person, Arrays.asList("张三-李四"));
		tapRow(transports, 0);
		TransportDetailActivity detail = next(orders, TransportDetailActivity.class);
		waitText(detail, R.id.sender_address_info, "天河路1号");
		TransportUserInfoActivity edit = next(click(detail, R.id.update_button), TransportUserInfoActivity.class);
		assertEquals("天河路1号", text(edit, R.id.trans_sender_addr_input));
		type(edit, R.id.trans_receiver_addr_input, "长安街8号");
		click(edit, R.id.trans_search_btn);
		// The edit changes only the receiver address; the detail reloads and the sender address
		// stays as it was.
		waitText(detail, R.id.receiver_address_info, "长安街8号");
		assertEquals("天河路1号", text(detail, R.id.sender_address_info));
		// The edit's broadcast reloads the transport list; the insurance page stays an insurance list.
		waitRows(policies, R.id.insurance_name, Arrays.asList("骑手意外险"));

		transports.getAdapter().getView(1, null, transports).findViewById(R.id.orderButton).performClick();
		TransportDetailActicity pay = next(orders, TransportDetailActicity.class);
		// The unpaid transport goes back to the price step, flagged with "new" set to "unpaid",
		// rather than straight to payment.
		assertEquals("unpaid", pay.getIntent().getStringExtra("new"));
	}
}
