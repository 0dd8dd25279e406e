/*
 * Robolectric tests of ordering in the shop: checking out a cart, buying one item at once, paying,
 * listing, cancelling and returning orders, and stock taken up by unpaid orders. Each test logs in
 * a fresh user and seeds addresses, invoices, cart lines or orders through ShopBase calls. It then
 * drives the screens by clicking views and waiting for each next activity. Results are checked
 * both on screen texts and on the JSON rows read back with held, where order() picks a goods_order
 * row by its seller.
 */
package com.telvetra.app.qmotor.shop;

import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.address.ManageAddressActivity;
import com.telvetra.app.qmotor.ui.shop.BackGoodsActivity;
import com.telvetra.app.qmotor.ui.shop.BackGoodsReasonActivity;
import com.telvetra.app.qmotor.ui.shop.BatchOrderActivity;
import com.telvetra.app.qmotor.ui.shop.BuyNowActivity;
import com.telvetra.app.qmotor.ui.shop.GoodsDetailActivity;
import com.telvetra.app.qmotor.ui.shop.MyOrderListActivity;
import com.telvetra.app.qmotor.ui.shop.OrderDetailsActivity;
import com.telvetra.app.qmotor.ui.shop.PayActivity;
import com.telvetra.app.qmotor.ui.shop.SelectInvoiceActivity;
import com.telvetra.app.qmotor.ui.shop.ShoppingCarActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Checkout, pay, my orders and returns. */
public class OrderTest extends ShopBase {

	/** The checkout screen from the cart, once it shows the address. */
	private static BatchOrderActivity checkout(ShoppingCarActivity cart) {
		// The wait for the consignee label lets callers assert on the address, or open the address
		// picker, only once the checkout screen has loaded it.
		click(cart, R.id.shop_car_pay);
		final BatchOrderActivity batch = next(cart, BatchOrderActivity.class);
		waitFor("the address", new Callable<Boolean>() {
			public Boolean call() {
				return text(batch, R.id.buy_address_name).startsWith("收货人:");
			}
		});
		return batch;
	}

	/**
	 * Gives the first held goods_order row whose merchant_id matches; with none, it fails the test
	 * with an AssertionError naming the seller.
	 */
	private static JsonObject order(MenuActivity menu, String merchantId) {
		for (JsonObject o : held("goods_order", menu)) {
			if (merchantId.equals(o.get("merchant_id").getAsString())) {
				return o;
			}
		}
		throw new AssertionError("no order of seller " + merchantId);
	}

	@Test
	public void checkOutCartWithAddressInvoiceAndAMemoPerSeller() {
		MenuActivity menu = loginNewUser();
		// Only the second address is saved with is_default "1", so checkout is expected to open on
		// 王大明, and picking row 0 of the address list later switches it to 王小明.
		address(menu, "王小明", "0");
		address(menu, "王大明", "1");
		invoice(menu, "某某科技有限公司", "办公用品");
		toCart(menu, "102", "10202", 1);
		toCart(menu, "104", "10401", 2);
		ShoppingCarActivity cart = openCart(menu, 2);
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.shopping_car_listview);
		// Positions count groups and children in the order shown. With one line per seller, 0 and
		// 2 are the two seller rows, so every line gets ticked: 199 + 2 × 89 gives 377.0.
		tap(list, 0);
		tap(list, 2);
		assertEquals("￥377.0", text(cart, R.id.tv_all_money));
		BatchOrderActivity batch = checkout(cart);
		assertEquals("收货人:王大明", text(batch, R.id.buy_address_name));
		click(batch, R.id.buy_address_btn);
		ManageAddressActivity addresses = next(batch, ManageAddressActivity.class);
		AdapterView<?> rows = (AdapterView<?>) addresses.findViewById(R.id.addr_list);
		waitRows(rows, 2);
		tapRow(rows, 0);
		assertEquals("收货人:王小明", text(batch, R.id.buy_address_name));

		click(batch, R.id.buy_select_invoice_btn);
		SelectInvoiceActivity invoices = next(batch, SelectInvoiceActivity.class);
		rows = (AdapterView<?>) invoices.findViewById(R.id.select_invoice_list);
		waitRows(rows, 1);
		tapRow(rows, 0);
		returnResult(batch, invoices);
		assertEquals("某某科技有限公司" + System.getProperty("line.separator") + "办公用品", text(batch, R.id.buy_invoice_info));
		// Rows 0 and 1 of the checkout list are expected to hold the memo boxes of sellers 501 and
		// 502 in that order, as the memo checks below show.
		memo(batch, 0, "周末送货");
		memo(batch, 1, "放门卫");

		click(batch, R.id.buy_up_this_now);
		PayActivity pay = waitNext(batch, PayActivity.class);
		JsonObject helmet = order(menu, "501");
		JsonObject pads = order(menu, "502");
		assertEquals("周末送货", helmet.get("memo").getAsString());
		assertEquals("放门卫", pads.get("memo").getAsString());
		assertEquals("某某科技有限公司", pads.get("invoice_title").getAsString());
		assertEquals("王小明", pads.get("contact_name").getAsString());
		// 199 and the seller's fee of 10 (under its free threshold), and 2 x 89 sent free
		assertEquals("应付金额：￥387", text(pay, R.id.pay_total_fee));
		assertEquals("订单号：" + pads.get("unite_no").getAsString(), text(pay, R.id.pay_order_no));
		assertTrue(held("shoppingcart", menu).isEmpty());
	}

	@Test
	public void buyNowThenPayLeavesTheOrderUnpaid() {
		MenuActivity menu = loginNewUser();
		address(menu, "李雷", "0");
		GoodsDetailActivity detail = openGoods(menu, "全合成机油");
		goodsButton(detail, R.id.goods_buy_now, 1);
		final BuyNowActivity buy = next(detail, BuyNowActivity.class);
		waitText(buy, R.id.buy_address_name, "收货人:李雷");
		click(buy, R.id.goods_add_btn);
		// The plus button is tapped once before the total is read; from a quantity of one, 476.0
		// is two items at 238.
		assertEquals("￥476.0", text(buy, R.id.buy_total_pay_money));
		type(buy, R.id.buy_memo_edt, "工作日送");
		click(buy, R.id.buy_up_this_now);

		PayActivity pay = waitNext(buy, PayActivity.class);
		JsonObject order = held("goods_order", menu).get(0);
		assertEquals("4L", order.getAsJsonArray("order_detail").get(0).getAsJsonObject().get("goods_attr_size_desc").getAsString());
		assertEquals("订单号：" + order.get("unite_no").getAsString(), text(pay, R.id.pay_order_no));
		assertEquals("应付金额：￥476", text(pay, R.id.pay_total_fee));
		// The order row is read before paying and checked after it. Paying is expected not to
		// complete here, so st stays NEW while the unpaid state and toast are shown.
		click(pay, R.id.pay_button);
		assertEquals("订单状态：未付款（支付未完成）", text(pay, R.id.pay_state));
		assertEquals("支付未完成，订单仍为待付款", toast());
		assertEquals("NEW", order.get("st").getAsString());
	}

	@Test
	public void myOrdersFilteredThenDetailPayAgainAndCancel() {
		MenuActivity menu = loginNewUser();
		String token = menu.mSpUtil.getToken();
		buy(token, "104", "502", "10401", 1);
		buy(token, "102", "501", "10201", 1);
		// Setting st on the row that order() returns marks the 502 order shipped before any list
		// opens; the unpaid list is then expected to show only the 501 order.
		order(menu, "502").addProperty("st", "SHIPPED");

		AdapterView<?> unpaid = (AdapterView<?>) openFromMine(menu, R.id.mine_pay_ll, MyOrderListActivity.class)
				.findViewById(R.id.order_listview);
		waitRows(unpaid, 1);
		MyOrderListActivity all = openFromMine(menu, R.id.mine_order_ll, MyOrderListActivity.class);
		final AdapterView<?> list = (AdapterView<?>) all.findViewById(R.id.order_listview);
		waitRows(list, 2);
		tapRow(list, 0);
		OrderDetailsActivity detail = next(all, OrderDetailsActivity.class);
		assertEquals("骑行装备店", text(detail, R.id.shopcar_shop_name));
		// Row 0 is the unpaid order of seller 501, so its button offers cancelling; a shipped
		// order offers a return instead, as the next test checks.
		assertEquals("取消订单", text(detail, R.id.order_cancel_button));

		click(detail, R.id.order_detail_button);
		PayActivity pay = waitNext(detail, PayActivity.class);
		assertEquals("应付金额：￥209", text(pay, R.id.pay_total_fee));
		// The detail screen is still driven after the pay screen opens. Cancelling removes the
		// unpaid order, so the list drops to one row and only the shipped order stays held.
		click(detail, R.id.order_cancel_button);
		waitRows(list, 1);
		assertEquals(1, held("goods_order", menu).size());
		assertEquals("SHIPPED", held("goods_order", menu).get(0).get("st").getAsString());
	}

	@Test
	public void returnAShippedLineWithItsReason() {
		MenuActivity menu = loginNewUser();
		buy(menu.mSpUtil.getToken(), "104", "502", "10401", 2);
		order(menu, "502").addProperty("st", "SHIPPED");
		MyOrderListActivity all = openFromMine(menu, R.id.mine_order_ll, MyOrderListActivity.class);
		AdapterView<?> list = (AdapterView<?>) all.findViewById(R.id.order_listview);
		waitRows(list, 1);
		tapRow(list, 0);
		OrderDetailsActivity detail = next(all, OrderDetailsActivity.class);
		assertEquals("申请退货", text(detail, R.id.order_cancel_button));
		click(detail, R.id.order_cancel_button);
		BackGoodsActivity back = next(detail, BackGoodsActivity.class);
		// Two pads at 89 each give the refund of 178.0.
		assertEquals("￥178.0", text(back, R.id.back_money));
		back.nextStep(null);
		final BackGoodsReasonActivity reason = next(back, BackGoodsReasonActivity.class);

		// Confirming before any reason is ticked is expected to be refused with a toast; ticking
		// relative2 then lets the request through and closes the screen.
		click(reason, R.id.confirm);
		waitToast("请选择退货原因");
		click(reason, R.id.relative2);
		click(reason, R.id.confirm);
		waitClosed(reason);
		assertEquals("退货申请已提交", toast());
		JsonObject line = order(menu, "502").getAsJsonArray("order_detail").get(0).getAsJsonObject();
		JsonObject ret = held("goods_return", menu).get(0);
		assertEquals(line.get("id").getAsString(), ret.get("detail_id").getAsString());
		assertEquals(reason.getString(R.string.back_good_reason2), ret.get("cause").getAsString());
		assertEquals(2, ret.get("quantity").getAsInt());
		assertEquals(1, line.get("return_st").getAsInt());
	}

	@Test
	public void memoGoesToItsSellerWhenAnEarlierSellerHasNothingTicked() {
		MenuActivity menu = loginNewUser();
		address(menu, "韩梅梅", "1");
		toCart(menu, "102", "10202", 1);
		toCart(menu, "104", "10401", 1);
		ShoppingCarActivity cart = openCart(menu, 2);
		// Position 3 is the second seller's line, since 0 and 2 are seller rows. Only the pads of
		// 502 are ticked, and the first seller has nothing to order.
		tap((ExpandableListView) cart.findViewById(R.id.shopping_car_listview), 3);
		BatchOrderActivity batch = checkout(cart);
		// With one seller ordered, the checkout list has one block, so memo row 0 must land on the
		// 502 order and not on the unticked seller; the unticked line of 102 stays in the cart.
		memo(batch, 0, "只要护膝");
		click(batch, R.id.buy_up_this_now);
		waitNext(batch, PayActivity.class);
		List<JsonObject> orders = held("goods_order", menu);
		assertEquals(1, orders.size());
		assertEquals("只要护膝", order(menu, "502").get("memo").getAsString());
		assertEquals("102", held("shoppingcart", menu).get(0).get("goods_id").getAsString());
	}

	@Test
	public void stockIsCheckedHeldUntilCancelAndGivenBack() {
		MenuActivity menu = loginNewUser();
		address(menu, "李雷", "1");
		String other = otherUser();
		// Another user's unpaid order of one 10303 item takes up stock, leaving too little for
		// two.
		JsonObject taken = buy(other, "103", "501", "10303", 1);
		GoodsDetailActivity detail = openGoods(menu, "防摔骑行服");
		goodsButton(detail, R.id.goods_add_car, 2);
		waitToast("库存不足");
		goodsButton(detail, R.id.goods_buy_now, 2);
		final BuyNowActivity buy = next(detail, BuyNowActivity.class);
		waitText(buy, R.id.buy_address_name, "收货人:李雷");
		click(buy, R.id.buy_up_this_now);
		// Waiting for the button to be enabled as well as for the toast makes sure the second tap
		// below reaches a live button.
		waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "此商品库存不足".equals(toast()) && buy.findViewById(R.id.buy_up_this_now).isEnabled();
			}
		});

		// The other user's order is found in the store by the unite_no its pay info gave; deleting
		// it through the API is expected to give its stock back.
		JsonObject held = backend.store.one("goods_order", "unite_no", taken.get("unite_no").getAsString());
		api("app/order/delete_order/", "token", other, "id", held.get("id").getAsString());
		click(buy, R.id.buy_up_this_now);
		waitNext(buy, PayActivity.class);
		assertEquals("XL", held("goods_order", menu).get(0).getAsJsonArray("order_detail").get(0).getAsJsonObject()
				.get("goods_attr_size_desc").getAsString());
	}
}
