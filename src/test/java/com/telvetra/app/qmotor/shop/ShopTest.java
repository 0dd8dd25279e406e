/*
 * Robolectric tests of browsing and the cart, started from the shop tab: the home tab's
 * categories, brands, banner and search, goods lists sorted and filtered by type, motorbike model
 * and brand, the goods page with styles, comments and favourites, and ticking and editing cart
 * lines. Goods names on list rows are read through getMarketName by reflection. waitFirst polls a
 * list until a given name leads it, because the list refills after each sort or filter.
 */
package com.telvetra.app.qmotor.shop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.InformationCommentBean;
import com.telvetra.app.qmotor.shop.data.CarSellerDetails;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;
import com.telvetra.app.qmotor.ui.find.SearchActivity;
import com.telvetra.app.qmotor.ui.fragment.TabShop;
import com.telvetra.app.qmotor.ui.fragment.TabShopCopy;
import com.telvetra.app.qmotor.ui.shop.GoodsDetailActivity;
import com.telvetra.app.qmotor.ui.shop.ShopTypeActivity;
import com.telvetra.app.qmotor.ui.shop.ShoppingCarActivity;

import com.telvetra.app.sharepreference.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop's jobs, from the shop tab. */
public class ShopTest extends ShopBase {

	private static String goodsName(AdapterView<?> list, int row) {
		return ReflectionHelpers.callInstanceMethod(row(list, row), "getMarketName");
	}

	private static void waitFirst(final AdapterView<?> list, final String name) {
		waitFor(name + " first", new Callable<Boolean>() {
			public Boolean call() {
				// Just after a tap the adapter may still be null or empty, so both are checked
				// before row 0 is read.
				return list.getAdapter() != null && rows(list) > 0 && name.equals(goodsName(list, 0));
			}
		});
	}

	@Test
	public void shopHomeThenGoodsByTypeModelAndBrandSortedAndSearched() {
		MenuActivity menu = loginNewUser();
		TabShopCopy shop = shopTab(menu);
		View home = shop.getView();
		assertEquals("头盔", ((TextView) home.findViewById(R.id.equip_name1)).getText().toString());
		assertEquals("配件", ((TextView) home.findViewById(R.id.equip_name4)).getText().toString());
		AdapterView<?> brands = (AdapterView<?>) home.findViewById(R.id.shop_brand_myGridView);
		waitRows(brands, 4);
		home.findViewById(R.id.shop_simple_banner).performClick();
		assertEquals("101", next(menu, GoodsDetailActivity.class).getIntent().getStringExtra("GoodsId"));

		home.findViewById(R.id.equip_button1).performClick();
		TabShop helmets = next(menu, TabShop.class);
		AdapterView<?> list = (AdapterView<?>) helmets.findViewById(R.id.super_market_listview);
		waitRows(list, 2);
		assertEquals("轻风半盔", goodsName(list, 0));
		// Two taps on the price header are expected to put 风暴全盔, priced 399 on its own page, ahead
		// of 轻风半盔, which led before.
		click(helmets, R.id.goods_price);
		click(helmets, R.id.goods_price);
		waitFirst(list, "风暴全盔");
		// The view with id goods_comment opens the type picker; type row 4 is expected to give
		// three goods led by the Atlas A250 exhaust.
		click(helmets, R.id.goods_comment);
		ShopTypeActivity types = next(helmets, ShopTypeActivity.class);
		AdapterView<?> typeList = (AdapterView<?>) types.findViewById(R.id.shop_type_list);
		waitRows(typeList, 6);
		tapRow(typeList, 4);
		returnResult(helmets, types);
		waitRows(list, 3);
		assertEquals("Atlas A250 排气管", goodsName(list, 0));
		// Picking brand Atlas and then its only model narrows the list to one goods and puts the
		// model name A250 in the type label.
		click(helmets, R.id.goods_type);
		SelectMotorBrandActivity motoBrands = next(helmets, SelectMotorBrandActivity.class);
		AdapterView<?> brandList = (AdapterView<?>) motoBrands.findViewById(R.id.moto_brand_list);
		waitRows(brandList, 4);
		tapRow(brandList, indexOf(brandList, "getMotoBrandName", "Atlas"));
		SelectMotoModelActivity models = next(motoBrands, SelectMotoModelActivity.class);
		AdapterView<?> modelList = (AdapterView<?>) models.findViewById(R.id.moto_model_gridview);
		waitRows(modelList, 1);
		tapRow(modelList, 0);
		waitRows(list, 1);
		assertEquals("A250", text(helmets, R.id.shop_type_textView));

		// The brand grid was taken from the home tab at the start and is tapped again here,
		// opening a new list filtered by brand 疾风.
		tapRow(brands, indexOf(brands, "getMotoBrandName", "疾风"));
		AdapterView<?> byBrand = (AdapterView<?>) next(menu, TabShop.class).findViewById(R.id.super_market_listview);
		waitRows(byBrand, 2);
		assertEquals("疾风JF150 刹车片", goodsName(byBrand, 0));

		search(home, R.id.shop_search_edt, "盔");
		SearchActivity found = next(menu, SearchActivity.class);
		AdapterView<?> hits = (AdapterView<?>) found.findViewById(R.id.club_search_listview);
		waitRows(hits, 2);
		tapRow(hits, 1);
		assertEquals("102", next(found, GoodsDetailActivity.class).getIntent().getStringExtra("GoodsId"));
	}

	@Test
	public void goodsDetailWithStylesCommentsAndFavourite() {
		// The comment is posted by another user before this user logs in, so it is already held
		// when the goods page loads.
		api("app/comment/add_comment/", "token", otherUser(), "object_type", "goods", "object_id", "101", "content", "很轻，戴着舒服",
				"rating", "5");
		MenuActivity menu = loginNewUser();
		final GoodsDetailActivity detail = openGoods(menu, "风暴全盔");
		assertEquals("￥399", text(detail, R.id.goods_price));
		assertEquals("快递：0", text(detail, R.id.express_price));
		assertEquals("库存:5件", text(detail, R.id.goods_count));
		// Style row 1 changes the picked-style label to 黑色L and the shown stock from 5 to that
		// style's 3.
		goodsButton(detail, R.id.goods_select_type_btn, 1);
		assertEquals("黑色L", text(detail, R.id.select_goods_type));
		assertEquals("库存:3件", text(detail, R.id.goods_count));

		click(detail, R.id.textView3);
		AdapterView<?> comments = (AdapterView<?>) detail.findViewById(R.id.credit_list);
		waitRows(comments, 1);
		assertEquals("很轻，戴着舒服", ((InformationCommentBean) row(comments, 0)).getContent());

		click(detail, R.id.collection);
		waitToast("已收藏");
		assertEquals("101", held("collection", menu).get(0).get("object_id").getAsString());
		// A fresh goods page for 101 is opened, so the filled heart can only come from the saved
		// favourite and not from the tap on the first page.
		final GoodsDetailActivity again = open(GoodsDetailActivity.class, new Intent().putExtra("GoodsId", "101"));
		waitFor("a full heart", new Callable<Boolean>() {
			public Boolean call() {
				android.graphics.drawable.Drawable heart = ((ImageView) again.findViewById(R.id.collection)).getDrawable();
				return heart != null && shadowOf(heart).getCreatedFromResId() == R.drawable.icon_collect_pressed;
			}
		});
	}

	@Test
	public void addStylesToCartThenTickChangeQuantityDeleteAndBadge() {
		final MenuActivity menu = loginNewUser();
		// The helmet's page stays open while the pads go to the cart from another page; its badge counts both.
		final GoodsDetailActivity helmet = openGoods(menu, "轻风半盔");
		GoodsDetailActivity pads = openGoods(menu, "护膝套装");
		// Style row 0 and one tap on plus put two pads in one cart line, which the stored badge
		// count of 2 reflects.
		goodsButton(pads, R.id.goods_select_type_btn, 0);
		click(pads, R.id.goods_add_btn);
		click(pads, R.id.goods_add_car);
		waitFor("the pads in the cart", new Callable<Boolean>() {
			public Boolean call() {
				return held("shoppingcart", menu).size() == 1
						&& new SharePreferenceUtil(menu, "shopping_car_number").getShoppingCarNum() == 2;
			}
		});
		// One helmet added on the page opened first makes that page's badge 3: two pads plus one
		// helmet.
		goodsButton(helmet, R.id.goods_add_car, 1);
		waitText(helmet, R.id.shoppingCar_goods_num, "3");
		assertEquals("红色", held("shoppingcart", menu).get(1).get("goods_attr_color_desc").getAsString());

		ShoppingCarActivity cart = openCart(menu, 2);
		final ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.shopping_car_listview);
		// Pads sit at row 1 and the helmet line at row 3, after the second seller row, so only the
		// single helmet at 199 is ticked.
		tap(list, 3);
		assertEquals("￥199.0", text(cart, R.id.tv_all_money));
		rowView(list, 1).findViewById(R.id.goods_add_btn).performClick();
		waitFor("3 pads", new Callable<Boolean>() {
			public Boolean call() {
				return held("shoppingcart", menu).get(0).get("quantity").getAsInt() == 3;
			}
		});
		// Minus on the helmet line at quantity one removes it together with its seller's group.
		// That leaves 机车配件坊, and the badge stays at 3 for the three pads.
		rowView(list, 3).findViewById(R.id.goods_minus_btn).performClick();
		waitGroups(list, 1);
		assertEquals("机车配件坊", ((CarSellerDetails) list.getExpandableListAdapter().getGroup(0)).getSellerName());
		assertEquals(1, held("shoppingcart", menu).size());
		assertEquals("3", text(open(GoodsDetailActivity.class, new Intent().putExtra("GoodsId", "101")), R.id.shoppingCar_goods_num));
	}

	@Test
	public void tickingASellerAfterOneOfItsGoodsCountsThatGoodsOnce() {
		MenuActivity menu = loginNewUser();
		toCart(menu, "104", "10401", 1);
		toCart(menu, "105", "10501", 1);
		ShoppingCarActivity cart = openCart(menu, 1);
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.shopping_car_listview);
		// Both goods share one seller: 0 is the seller row, 1 and 2 its lines. 209 = 89 for the
		// pads + 120 for goods 105 holds only if the pads, ticked first, are counted once; twice
		// would give 298.
		tap(list, 1);
		tap(list, 0);
		assertEquals("￥209.0", text(cart, R.id.tv_all_money));
	}
}
