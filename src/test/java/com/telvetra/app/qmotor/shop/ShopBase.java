package com.telvetra.app.qmotor.shop;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.qmotor.AppTest;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.find.SearchActivity;
import com.telvetra.app.qmotor.ui.fragment.TabShopCopy;
import com.telvetra.app.qmotor.ui.shop.GoodsDetailActivity;
import com.telvetra.app.qmotor.ui.shop.ShoppingCarActivity;

import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the shop's jobs. */
abstract class ShopBase extends AppTest {

	/** The shop tab of the main screen, once its goods have come. */
	static TabShopCopy shopTab(MenuActivity menu) {
		click(menu, R.id.shop_tab);
		TabShopCopy shop = (TabShopCopy) menu.getSupportFragmentManager().findFragmentById(R.id.content);
		waitRows((AdapterView<?>) shop.getView().findViewById(R.id.shop_goods_myGridView), 6);
		return shop;
	}

	/** Opens the goods of that name from the shop tab's goods grid, or else by searching it, once its styles have come. */
	static GoodsDetailActivity openGoods(MenuActivity menu, String name) {
		View home = shopTab(menu).getView();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.shop_goods_myGridView);
		Activity from = menu;
		if (indexOf(grid, name) < 0) {
			EditText search = (EditText) home.findViewById(R.id.shop_search_edt);
			search.setText(name);
			search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			from = next(menu, SearchActivity.class);
			grid = (AdapterView<?>) from.findViewById(R.id.club_search_listview);
			waitRows(grid, 1);
		}
		tapRow(grid, indexOf(grid, name));
		final GoodsDetailActivity detail = next(from, GoodsDetailActivity.class);
		waitFor("the goods and their styles", new Callable<Boolean>() {
			public Boolean call() {
				List<?> items = ReflectionHelpers.getField(goods(detail), "itemsList");
				return name(detail, R.id.goods_name).length() > 0 && items != null && items.size() > 0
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

	static String name(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the list or grid shows the given number of data rows (header and footer rows aside). */
	static void waitRows(final AdapterView<?> list, final int rows) {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == rows;
			}
		});
	}

	static int rows(AdapterView<?> list) {
		int count = list.getAdapter().getCount();
		if (list instanceof android.widget.ListView) {
			android.widget.ListView l = (android.widget.ListView) list;
			count -= l.getHeaderViewsCount() + l.getFooterViewsCount();
		}
		return count;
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

	/** Taps a data row of a list or grid. */
	static void tapRow(AdapterView<?> list, int index) {
		int first = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		list.performItemClick(null, first + index, first + index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen set a result for the one that started it: hands it back, as Android does on finish. */
	static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A request to the backend, as the app sends it (another user, or this one from another device). */
	static JsonObject api(String path, Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		try {
			java.io.InputStream in = new URL(backend.base + ParamsUtils.buildParams(path, map)).openStream();
			JsonObject reply = JsonParser.parseString(new String(Backend.readAll(in), "UTF-8")).getAsJsonObject();
			in.close();
			assertEquals(reply.toString(), 0, reply.get("errcode").getAsInt());
			return reply;
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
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
		row.addProperty("user_id", backend.store.userByToken(menu.mSpUtil.getToken()).get("id").getAsString());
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
				.getAsJsonObject("data");
	}

	/** The session of another user, who uses the shop from another phone. */
	static String otherUser() {
		return backend.store.newSession(newUser(newPhone(), "secret1"));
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

	/** Taps an entry of the Mine tab and opens the screen it starts. */
	static <T extends Activity> T openFromMine(MenuActivity menu, int entry, Class<T> screen) {
		click(menu, R.id.mine_tab);
		menu.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return next(menu, screen);
	}

	/** The user's rows of a backend table. */
	static List<JsonObject> mine(MenuActivity menu, String table) {
		return backend.store.where(table, "user_id", backend.store.userByToken(menu.mSpUtil.getToken()).get("id").getAsString());
	}
}
