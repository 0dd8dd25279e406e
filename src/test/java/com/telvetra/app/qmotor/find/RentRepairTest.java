/*
 * Exercises the rental and repair shop lists reached from blocks of the Find tab's arc view. The
 * lists are waited on row by row, narrowed through area and type popups and the brand picker, and
 * their rows open the shared detail screen. Each test sets the device position first, because the
 * asserted order and distance text depend on it. header() gives the detail's first adapter row,
 * which the later detail checks read.
 */
package com.telvetra.app.qmotor.find;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;
import com.telvetra.app.qmotor.ui.find.CarRentActivity;
import com.telvetra.app.qmotor.ui.find.FixHelpActivity;
import com.telvetra.app.qmotor.ui.find.RepairSiteDetailActivity;
import com.telvetra.app.qmotor.ui.find.SearchActivity;
import com.telvetra.app.qmotor.ui.mine.AddCommentsActivity;
import com.telvetra.app.qmotor.modle.send.BMapAddress;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Vehicle rental, and repair and rescue shops. */
public class RentRepairTest extends FindBase {

	/**
	 * Starts the screen of one arc block and returns it. Every block except index 2 is clicked
	 * twice before the started activity is taken from the menu; block 2 is clicked once. The
	 * transport test likewise clicks block 4 twice.
	 */
	private static <T extends android.app.Activity> T openBlock(MenuActivity menu, int index, Class<T> cls) {
		Fragment tab = tab(menu, R.id.find_tab);
		ViewGroup arc = (ViewGroup) tab.getView().findViewById(R.id.arc_view);
		arc.getChildAt(index).performClick();
		if (index != 2) {
			arc.getChildAt(index).performClick();
		}
		return next(menu, cls);
	}

	@Test
	public void rentalShopsNearestFirstFilteredByAreaAndBrandThenDetail() {
		locate(23.13, 113.26);
		MenuActivity menu = open(MenuActivity.class);
		CarRentActivity rent = openBlock(menu, 2, CarRentActivity.class);
		ListView list = (ListView) rent.findViewById(R.id.car_rent_listview);
		// From the position 23.13, 113.26 the three shops come nearest first, and the first shows
		// its distance as 1.51 km.
		waitRows(list, R.id.item_find_name, Arrays.asList("珠江摩托租赁", "鹏城骑行租车", "京城摩托租赁"));
		assertEquals("距离：1.51km", rows(list, R.id.item_find_addr).get(0));

		click(rent, R.id.distance_btn);
		// The city is picked from the same popup, after the province that fills its list.
		View area = popup(R.id.area_province_list);
		pick(area, R.id.area_province_list, R.id.area_province_name, "广东省");
		pick(area, R.id.area_city_list, R.id.area_city_name, "深圳市");
		waitRows(list, R.id.item_find_name, Arrays.asList("鹏城骑行租车"));
		assertEquals("深圳市", text(rent, R.id.distance_textView));

		// Reset clears the Shenzhen area filter before the brand is chosen; the Atlas shop left in
		// the list is one the area filter had removed.
		click(rent, R.id.reset);
		SelectMotorBrandActivity brands = next(click(rent, R.id.select_btn), SelectMotorBrandActivity.class);
		pick(brands.getWindow().getDecorView(), R.id.moto_brand_list, R.id.moto_brand_name, "Atlas");
		waitRows(list, R.id.item_find_name, Arrays.asList("珠江摩托租赁"));
		assertEquals("Atlas", text(rent, R.id.select_textView));

		tapRow(list, 0);
		RepairSiteDetailActivity detail = next(rent, RepairSiteDetailActivity.class);
		assertEquals("车辆详情", text(detail, R.id.title));
		waitText(header(detail), R.id.site_name, "珠江摩托租赁");
	}

	/** The shop's header above its comments, once they have loaded. */
	private static View header(RepairSiteDetailActivity detail) {
		// The detail builds its list adapter only once the comments have loaded, so getAdapter()
		// stays null until then.
		final ListView list = (ListView) detail.findViewById(R.id.repair_site_listview);
		waitFor("the comments", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Adapter position 0 is the shop's header. It is built afresh with a null convertView
		// rather than taken from the screen, yet its click handlers still act on the detail
		// screen, as the last test relies on.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void repairShopsNearestFirstByTypeAndArea() {
		// This position differs from the rental test's, and the order of the five shops asserted
		// below follows from it.
		locate(23.135, 113.32);
		FixHelpActivity fix = openBlock(open(MenuActivity.class), 1, FixHelpActivity.class);
		ListView list = (ListView) fix.findViewById(R.id.fix_help_listview);
		waitRows(list, R.id.item_find_name, Arrays.asList("天河摩托4S店", "城东摩托维修站", "北环骑行驿站", "南山摩托车行", "朝阳摩托保养中心"));

		click(fix, R.id.fix_help_type_btn);
		pick(popup(R.id.type_list), R.id.type_list, R.id.select_type_name, "驿站");
		waitRows(list, R.id.item_find_name, Arrays.asList("北环骑行驿站"));
		// The type filter is set back to all before the area filter; otherwise the area result
		// would also be limited to the one type.
		click(fix, R.id.fix_help_type_btn);
		pick(popup(R.id.type_list), R.id.type_list, R.id.select_type_name, "全部");

		click(fix, R.id.fix_help_city_btn);
		View area = popup(R.id.area_province_list);
		pick(area, R.id.area_province_list, R.id.area_province_name, "北京市");
		pick(area, R.id.area_city_list, R.id.area_city_name, "北京市");
		waitRows(list, R.id.item_find_name, Arrays.asList("朝阳摩托保养中心"));
	}

	@Test
	public void searchedShopShowsDetailTakesCommentsAndCollectionAndOpensItsMap() {
		locate(23.135, 113.32);
		FixHelpActivity fix = openBlock(loginNewUser(), 1, FixHelpActivity.class);
		SearchActivity search = next(click(fix, R.id.search_icon), SearchActivity.class);
		search(search, R.id.search, "救援");
		ListView found = (ListView) search.findViewById(R.id.club_search_listview);
		// The keyword matches exactly one repair shop.
		waitRows(found, R.id.item_find_name, Arrays.asList("城东摩托维修站"));
		tapRow(found, 0);
		RepairSiteDetailActivity detail = next(search, RepairSiteDetailActivity.class);
		View header = header(detail);
		waitText(header, R.id.site_addr, "广东省广州市天河区东风路18号");

		AddCommentsActivity comment = next(click(detail, R.id.btn_right), AddCommentsActivity.class);
		type(comment, R.id.input, "修得快，价格公道");
		click(comment, R.id.btn_ok);
		// The new comment must become the list's first row once the add screen has sent it.
		waitFirst((ListView) detail.findViewById(R.id.repair_site_listview), R.id.care_comment_content, "修得快，价格公道");

		click(detail, R.id.collection);
		waitToast("已收藏");
		// The collection row is stored against the shop's id, 801.
		assertNotNull(backend.store.one("collection", "object_id", "801"));

		header.findViewById(R.id.site_addr).performClick();
		BMapAddressActivity map = next(detail, BMapAddressActivity.class);
		// The map receives the shop's own coordinates, 23.135 and 113.33, not the device position,
		// whose longitude is 113.32.
		BMapAddress at = (BMapAddress) map.getIntent().getSerializableExtra("address_bean");
		assertEquals(23.135, at.getLat(), 1e-6);
		assertEquals(113.33, at.getLng(), 1e-6);
	}
}
