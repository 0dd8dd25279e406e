/*
 * Opens screens directly with the intent extras they read, because no other screen starts them.
 * They are the rental filter, club search and detail, a rental without a phone, the nearby map and
 * list, the second transport step, and the first Find page hosted in a bare activity. Each test
 * drives the screen through its views or public handler methods, then checks the backend row,
 * started intent or screen that results.
 */
package com.telvetra.app.qmotor.find;

import android.content.Intent;
import android.widget.ListView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.modle.send.RentSelectedBean;
import com.telvetra.app.qmotor.modle.send.TransportSearchBean;
import com.telvetra.app.qmotor.ui.SelectCarBrandActivity;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;
import com.telvetra.app.qmotor.ui.find.CarRentActivity;
import com.telvetra.app.qmotor.ui.find.ClubDetailActivity;
import com.telvetra.app.qmotor.ui.find.GroupIntroduceActivity;
import com.telvetra.app.qmotor.ui.find.NearByActivity;
import com.telvetra.app.qmotor.ui.find.SearchActivity;
import com.telvetra.app.qmotor.ui.find.SelectRentActivity;
import com.telvetra.app.qmotor.ui.fragment.TabFindNew;
import com.telvetra.app.qmotor.ui.home.TransportDetailActicity;
import com.telvetra.app.qmotor.ui.home.TransportSearchSecondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The screens no code starts, started by a host with the extras they read. */
public class UnreachedScreensTest extends FindBase {

	@Test
	public void rentSelectionPicksABrandForTheRentalList() {
		locate(23.13, 113.26);
		// The rental list is opened first so that it is alive to receive the chosen brand when the
		// filter screen confirms.
		CarRentActivity rent = open(CarRentActivity.class);
		RentSelectedBean before = new RentSelectedBean();
		// The filter passed in carries a member limit of 2, which the screen shows in its field.
		before.setMemLimit("2");
		SelectRentActivity select = open(SelectRentActivity.class, new Intent().putExtra("select_rent_info", before));
		assertEquals("2", text(select, R.id.member_limit_edt));
		// The click handlers are called directly, with a null view.
		select.selectBrand(null);
		SelectCarBrandActivity brands = next(select, SelectCarBrandActivity.class);
		pick(brands.getWindow().getDecorView(), R.id.moto_brand_list, R.id.moto_brand_name, "Atlas");
		assertEquals("Atlas", text(select, R.id.setcarbrandTv));
		select.onConfirm(null);
		// Confirming sends the filter back to the rental list opened earlier, which then shows the
		// brand.
		waitText(rent, R.id.select_textView, "Atlas");
	}

	@Test
	public void clubSearchOpensAClubsDetailAndItsPlace() {
		// The type extra selects club search; the result list and row ids are the same as in shop
		// search.
		SearchActivity search = open(SearchActivity.class, new Intent().putExtra("type", "club_search"));
		search(search, R.id.search, "越野");
		ListView found = (ListView) search.findViewById(R.id.club_search_listview);
		waitRows(found, R.id.item_find_name, Arrays.asList("鹏城越野车队"));
		tapRow(found, 0);
		ClubDetailActivity club = next(search, ClubDetailActivity.class);
		waitText(club, R.id.club_name, "鹏城越野车队");
		assertEquals("会费：200元/年", text(club, R.id.member_fee));
		assertEquals("广东省深圳市南山区越野路6号", text(club, R.id.club_addr));
		next(click(club, R.id.club_addr), BMapAddressActivity.class);
	}

	@Test
	public void aRentalWithoutAShopPhoneCallsNoOne() {
		// Only the id is set, so the bean has no phone: the call button shows a toast and starts
		// nothing.
		FindCommonBean car = new FindCommonBean();
		car.setId("1");
		ClubDetailActivity rental = open(ClubDetailActivity.class, new Intent().putExtra("type", "car_rent").putExtra("car_rent_bean", car));
		click(rental, R.id.shop_phone_btn);
		assertEquals("暂无联系电话", toast());
		assertNull(shadowOf(rental).getNextStartedActivity());
	}

	@Test
	public void nearbyScreenShowsTheClubsAroundOnMapAndListAndOpensOne() throws Exception {
		String token = otherUser();
		final String club = ClubsNearbyTest.club(token, "越秀骑友会", "广东省广州市越秀区北京路1号", "23.128", "113.262");
		// its owner shares where they ride
		api("app/group/update_group_lat_long/", "token", token, "current_location", "北京路", "latitude", "23.129", "longitude", "113.263");
		// The club and the owner's shared position lie near this device position, so the map shows
		// the club's marker.
		locate(23.13, 113.26);
		loginNewUser();
		NearByActivity nearby = open(NearByActivity.class);
		final MapView map = (MapView) nearby.findViewById(R.id.bmapView);
		waitFor("the club on the map", new Callable<Boolean>() {
			public Boolean call() {
				return ClubsNearbyTest.marked(map).contains(club);
			}
		});
		click(nearby, R.id.modle_change_button);
		// The position is set again after switching to the list mode, before the list is read.
		locate(23.13, 113.26);
		// The list lives in the private nearbyPager fragment, which is read by reflection.
		ListView list = (ListView) ((Fragment) ReflectionHelpers.getField(nearby, "nearbyPager")).getView().findViewById(R.id.mListview);
		waitFirst(list, R.id.item_find_name, "越秀骑友会");
		tapRow(list, 0);
		GroupIntroduceActivity intro = next(nearby, GroupIntroduceActivity.class);
		// The club's row opens the group introduction carrying the club's id.
		assertEquals(club, intro.getIntent().getStringExtra("group_id"));
	}

	@Test
	public void secondTransportStepCreatesTheOrderAndGoesToItsPrice() {
		loginNewUser();
		TransportSearchBean bean = new TransportSearchBean();
		bean.setEstimated_fee("300");
		// The bean carries the estimated fee, and the price and picLimit extras are the others the
		// screen reads.
		TransportSearchSecondActivity second = open(TransportSearchSecondActivity.class,
				new Intent().putExtra("bean", bean).putExtra("price", "300").putExtra("picLimit", 9));
		type(second, R.id.trans_sender_name_input, "张三");
		type(second, R.id.trans_sender_tele_input, "13800000002");
		type(second, R.id.trans_sender_addr_input, "天河路1号");
		type(second, R.id.trans_receiver_name_input, "李四");
		type(second, R.id.trans_receiver_tele_input, "13800000003");
		type(second, R.id.trans_receiver_addr_input, "江南大道5号");
		// Submitting the six filled fields creates the order, then opens the price step with the
		// price passed through.
		TransportDetailActicity priceStep = waitNext(click(second, R.id.trans_search_btn), TransportDetailActicity.class);
		assertEquals("300", priceStep.getIntent().getStringExtra("price"));
		// The new order is looked up by the order number that the price step received.
		JsonObject order = backend.store.one("transport_order", "order_no", priceStep.getIntent().getStringExtra("order_num"));
		assertEquals("江南大道5号", order.get("to_user_address").getAsString());
		assertEquals("300", order.get("estimated_fee").getAsString());
	}

	@Test
	public void theFirstFindPageDeletesTheRidersOwnNoteOnALongPress() throws Exception {
		MenuActivity menu = loginNewUser();
		api("app/trip/create_trip_note/", "token", menu.mSpUtil.getToken(), "title", "湖边", "description", "风大", "content", "慢行", "is_open", "y");
		// The page is hosted in a plain FragmentActivity that is set up first. The transaction
		// then runs at once, so getView() is not null below.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TabFindNew page = new TabFindNew();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) page.getView().findViewById(R.id.find_jXListView);
		waitFirst(list, R.id.diary_title, "湖边");
		// A long press on the user's own note asks for confirmation, and answering yes deletes the
		// note from the backend.
		longPressRow(list, 0);
		answerDialog(true);
		waitFor("the note deleted", new Callable<Boolean>() {
			public Boolean call() {
				return backend.store.one("trip_note", "title", "湖边") == null;
			}
		});
	}
}
