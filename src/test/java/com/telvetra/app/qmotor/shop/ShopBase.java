package com.telvetra.app.qmotor.shop;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.AppTest;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.find.SearchActivity;
import com.telvetra.app.qmotor.ui.fragment.TabShopCopy;
import com.telvetra.app.qmotor.ui.shop.GoodsDetailActivity;
import com.telvetra.app.qmotor.ui.shop.ShoppingCarActivity;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the shop's jobs. */
abstract class ShopBase extends AppTest {

	/** The shop tab of the main screen, once its goods have come. */
	static TabShopCopy shopTab(MenuActivity menu) {
		TabShopCopy shop = tab(menu, R.id.shop_tab);
		waitRows((AdapterView<?>) shop.getView().findViewById(R.id.shop_goods_myGridView), 6);
		return shop;
	}

	/** Opens the goods of that name from the shop tab's goods grid, or else by searching it, once its styles have come. */
	static GoodsDetailActivity openGoods(MenuActivity menu, String name) {
		View home = shopTab(menu).getView();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.shop_goods_myGridView);
		Activity from = menu;
		if (indexOf(grid, name) < 0) {
			search(home, R.id.shop_search_edt, name);
			from = next(menu, SearchActivity.class);
			grid = (AdapterView<?>) from.findViewById(R.id.club_search_listview);
			waitRows(grid, 1);
		}
		tapRow(grid, indexOf(grid, name));
		final GoodsDetailActivity detail = next(from, GoodsDetailActivity.class);
		waitFor("the goods and their styles", new Callable<Boolean>() {
			public Boolean call() {
				List<?> items = ReflectionHelpers.getField(goods(detail), "itemsList");
				return text(detail, R.id.goods_name).length() > 0 && items != null && items.size() > 0
						&& ReflectionHelpers.getField(goods(detail), "getDetail") != null;
			}
		});
		return detail;
	}

	static Object goods(GoodsDetailActivity detail) {
		return ReflectionHelpers.getField(detail, "goods");
	}

	/** Taps a button of the goods page; when it opens the style window, picks the style there and confirms. */
	static void goodsButton(GoodsDetailActivity detail, int button, int style) {
		click(detail, button);
		Object window = ReflectionHelpers.getField(goods(detail), "popWindow");
		PopupWindow popup = ReflectionHelpers.getField(window, "popupWindow");
		if (popup.isShowing()) {
			tapRow((AdapterView<?>) popup.getContentView().findViewById(R.id.goods_items_view), style);
			popup.getContentView().findViewById(R.id.goods_confirm_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The item a data row shows. */
	static Object row(AdapterView<?> list, int index) {
		int first = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		return ((ListAdapter) list.getAdapter()).getItem(first + index);
	}

	static int indexOf(AdapterView<?> list, String name) {
		return indexOf(list, "getMarketName", name);
	}

	/** The row whose item gives that name from the getter; -1 if none. */
	static int indexOf(AdapterView<?> list, String getter, String name) {
		for (int i = 0; i < rows(list); i++) {
			if (name.equals(ReflectionHelpers.callInstanceMethod(row(list, i), getter))) {
				return i;
			}
		}
		return -1;
	}

	/** A delivery address of the user, saved as the address screen saves it. */
	static void address(MenuActivity menu, String name, String isDefault) {
		api("app/address/save_address/", "token", menu.mSpUtil.getToken(), "id", "", "province_id", "110000", "city_id", "110100",
				"district_id", "110105", "contact_name", name, "contact_mobile", "13800001111", "address", "建国路1号", "zipcode", "",
				"is_default", isDefault);
	}

	static void toCart(MenuActivity menu, String goodsId, String itemId, int quantity) {
		api("app/shoppingcart/add_shoppingcart/", "token", menu.mSpUtil.getToken(), "goods_id", goodsId, "goods_item_id", itemId,
				"quantity", quantity);
	}

	/** A row of the invoices the user applied for (Mine's app/apply_invoice/ paths keep them). */
	static void invoice(MenuActivity menu, String title, String subject) {
		JsonObject row = new JsonObject();
		row.addProperty("user_id", userId(menu));
		for (String k : new String[] { "price", "st", "user_name", "user_mobile", "user_address", "order_info" }) {
			row.addProperty(k, "");
		}
		row.addProperty("title", title);
		row.addProperty("subject_name", subject);
		row.addProperty("create_time", "2024-05-01 10:00:00");
		row.add("pics", new com.google.gson.JsonArray());
		backend.store.add("invoice", row);
	}

	/** An order of one style bought at once, as the buy-now screen sends it; gives its pay info. */
	static JsonObject buy(String token, String goodsId, String merchantId, String itemId, int quantity) {
		return api("app/order/immediate_pay/", "token", token, "merchant_id", merchantId, "goods_id", goodsId, "goods_item_id", itemId,
				"quantity", quantity, "memo", "", "contact_name", "张三", "contact_mobile", "13800001111", "contact_address",
				"北京市北京市朝阳区建国路1号", "contact_zip_code", "", "invoice_title", "", "invoice_detail", "", "type", "goods")
				.getAsJsonObject();
	}

	/** The cart, opened from the shop tab's cart icon, once its sellers have come. */
	static ShoppingCarActivity openCart(MenuActivity menu, int sellers) {
		shopTab(menu).getView().findViewById(R.id.shop_car_icon).performClick();
		ShoppingCarActivity cart = next(menu, ShoppingCarActivity.class);
		final ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.shopping_car_listview);
		waitGroups(list, sellers);
		return cart;
	}

	static void waitGroups(final ExpandableListView list, final int sellers) {
		waitFor(sellers + " sellers", new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == sellers;
			}
		});
	}

	/** The view of a row as the list shows it, scrolled to it as the user would. */
	static View rowView(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " not shown", v);
		return v;
	}

	/** Taps a row by its place in the list (ExpandableListView: groups and children in the order shown). */
	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(rowView(list, position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the memo of a seller's block on the checkout screen (the block's last row holds the box). */
	static void memo(Activity batch, int row, String text) {
		EditText box = (EditText) rowView((AdapterView<?>) batch.findViewById(R.id.make_order_list), row).findViewById(R.id.buy_memo_edt);
		box.performClick();
		box.setText(text);
	}
}
