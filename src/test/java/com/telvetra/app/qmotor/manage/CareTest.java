/*
 * Robolectric tests that drive the maintenance screens end to end against the test backend. They
 * create a care record through the add screen, map picker and project popup, then read it back in
 * the list and detail and edit its date. They also re-save a nine-picture record across network
 * and server failures, and list nearby shops to open one and dial it. Each test logs in through
 * ManageBase helpers, moves between activities with next(click(...)) and checks both the views and
 * the JSON rows the backend store holds.
 */
package com.telvetra.app.qmotor.manage;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FixDetailBean;
import com.telvetra.app.qmotor.modle.get.PictureBean;
import com.telvetra.app.qmotor.ui.club.BMapActivity;
import com.telvetra.app.qmotor.ui.manage.AddFixRecordActivity;
import com.telvetra.app.qmotor.ui.manage.CarFixManage;
import com.telvetra.app.qmotor.ui.manage.FixDetailActivity;
import com.telvetra.app.qmotor.ui.manage.PersonManage;
import com.telvetra.app.qmotor.ui.manage.ShopDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maintenance records and nearby 4S shops. */
public class CareTest extends ManageBase {

	/** The list of a page of the maintenance screen (0 records, 1 nearby shops). */
	private static ListView page(CarFixManage fixes, int page) {
		// Pager fragments are found by the tag FragmentPagerAdapter gives them,
		// "android:switcher:" plus the pager's view id and the position, so a page is only found
		// once the pager has created it.
		return (ListView) ((FragmentActivity) fixes).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.car_fix_content + ":" + page).getView()
				.findViewById(R.id.my_collection_listview);
	}

	@Test
	public void maintenanceRecordIsAddedShownAndItsDateEdited() {
		PersonManage pm = dashboard(loginNewUser());
		CarFixManage fixes = next(click(pm, R.id.person_button_fix), CarFixManage.class);
		final AddFixRecordActivity add = next(click(fixes, R.id.create_fix_record), AddFixRecordActivity.class);
		type(add, R.id.ride_record_input, "Riverside Garage");
		type(add, R.id.ride_record_ditance_input, "8200");
		pickDate(add, R.id.ride_record_start_time_btn, 2030, 6, 2);
		BMapActivity map = next(click(add, R.id.select_addr_btn), BMapActivity.class);
		// The location fix is set while the map screen is open, before its address is typed and
		// confirmed.
		fix(30.25, 120.15, 0, 1);
		type(map, R.id.bmap_address_et, "8 River Road");
		click(map, R.id.btn_confirm);
		assertEquals("8 River Road", text(add, R.id.ride_record_addr_select));
		// The project popup opened below lists careItemsList, so the test waits until the
		// backend's care projects have filled it.
		waitFor("the care projects", new Callable<Boolean>() {
			public Boolean call() {
				return !((List<?>) ReflectionHelpers.getField(add, "careItemsList")).isEmpty();
			}
		});
		click(add, R.id.ride_record_add_address);
		// The third child of the popup's first inner group is the project that the record and
		// detail assertions below expect as the first item.
		PopupWindow projects = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) ((ViewGroup) projects.getContentView()).getChildAt(0)).getChildAt(2).performClick();
		pickPicture(add, R.id.picture_gridview);
		click(add, R.id.save_ride_record);
		final ListView records = page(fixes, 0);
		waitRows(records, 3);
		// The row the backend saved must carry the picked day with a midnight time appended, and
		// the chosen project as its first item.
		JsonObject record = held("care_history", add).get(0);
		assertEquals("2030-06-02 00:00:00", record.get("datetime").getAsString());
		assertEquals("更换机油", record.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
		// The add screen is closed before the list row is tapped so that the detail screen is the
		// next started activity.
		closeReleasingReceivers(add);

		tapRow(records, 1);
		final FixDetailActivity detail = next(fixes, FixDetailActivity.class);
		waitText(detail, R.id.addr_text, "Riverside Garage");
		assertEquals("2030-06-02", text(detail, R.id.route_detail_time).trim());
		assertEquals("共1张图片", text(detail, R.id.route_detail_pic_count));
		assertEquals("1. 更换机油", ((TextView) row((ListView) detail.findViewById(R.id.route_detail_list), 0)
				.findViewById(R.id.fix_item_name)).getText().toString());

		AddFixRecordActivity edit = next(click(detail, R.id.edit_ride_detail), AddFixRecordActivity.class);
		pickDate(edit, R.id.ride_record_start_time_btn, 2030, 6, 9);
		click(edit, R.id.save_ride_record);
		waitFor("the edited date on the detail", new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.route_detail_time).trim().equals("2030-06-09");
			}
		});
		// This is the same JsonObject read before the edit, so the new date shows that the save
		// updated the stored row in place, while pics_original still holds the one picture.
		assertEquals("2030-06-09 00:00:00", record.get("datetime").getAsString());
		assertEquals(1, record.getAsJsonArray("pics_original").size());
	}

	@Test
	public void aRecordWithNinePicturesSavesAgainAfterEachFailure() {
		MenuActivity menu = loginNewUser();
		// The record is stored before the edit screen opens, and adding it to the store gives it
		// the id that the bean below takes.
		JsonObject record = new JsonObject();
		record.addProperty("user_id", userId(menu));
		backend.store.add("care_history", record);
		FixDetailBean held = new FixDetailBean();
		held.setId(record.get("id").getAsString());
		held.setSite_name("Riverside Garage");
		held.setMileage("8200");
		held.setTime("2030-06-02");
		held.setAddress("8 River Road");
		held.setLatitude(30.25);
		held.setLongitude(120.15);
		List<PictureBean> pictures = new ArrayList<PictureBean>();
		for (int i = 0; i < 9; i++) {
			PictureBean p = new PictureBean();
			p.setName(backend.base + "files/care" + i + ".jpg");
			p.setUrl(p.getName());
			pictures.add(p);
		}
		held.setPics(pictures);
		// The bean is passed as modify_fix_record, so the screen opens in edit mode with its nine
		// pictures.
		AddFixRecordActivity edit = open(AddFixRecordActivity.class, new Intent().putExtra("modify_fix_record", held));
		GridView grid = (GridView) edit.findViewById(R.id.picture_gridview);
		// nine pictures leave no add cell; dropping one brings back one
		assertEquals(9, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic_delete_btn).performClick();
		assertEquals(9, grid.getAdapter().getCount());
		final View save = edit.findViewById(R.id.save_ride_record);
		String netBreak = edit.getString(R.string.net_break);
		// With the network off, saving shows the net_break toast and leaves the save button
		// enabled for a retry.
		network(false);
		click(edit, R.id.save_ride_record);
		assertEquals(netBreak, toast());
		assertTrue(save.isEnabled());
		network(true);

		// A picture is added again so the next save has something to upload.
		pickPicture(edit, R.id.picture_gridview);
		// refuse makes upload_pic answer once with an error code and message, and the returned
		// Runnable undoes it.
		Runnable undo = refuse("app/moto_history/upload_pic", 1, "图片格式错误");
		click(edit, R.id.save_ride_record);
		waitToast("图片格式错误");
		undo.run();
		assertTrue(save.isEnabled());
		// With modify_care_record replaced by null, the upload succeeds but the record save fails,
		// which must also give the net_break toast.
		undo = replace("app/moto_history/modify_care_record", null);
		click(edit, R.id.save_ride_record);
		waitToast(netBreak);
		undo.run();
		assertTrue(save.isEnabled());
		click(edit, R.id.save_ride_record);
		waitClosed(edit);
		// After the last save succeeds, the stored row holds nine pictures: eight kept and one
		// newly uploaded.
		assertEquals(9, record.getAsJsonArray("pics_original").size());
	}

	@Test
	public void nearby4sShopsAndAShopsDetail() {
		PersonManage pm = dashboard(loginWithCar());
		CarFixManage fixes = next(click(pm, R.id.person_button_fix), CarFixManage.class);
		runServices();
		// The fix is set before near_by_btn is clicked so the nearby query has a position.
		fix(23.13, 113.31, 0, 1);
		click(fixes, R.id.near_by_btn);
		final ListView shops = page(fixes, 1);
		waitRows(shops, 3);
		assertEquals("天河摩托4S店", ((TextView) row(shops, 1).findViewById(R.id.near_by_name)).getText().toString());
		tapRow(shops, 1);
		final ShopDetailActivity shop = next(fixes, ShopDetailActivity.class);
		ListView comments = (ListView) shop.findViewById(R.id.shop_detail_listview);
		// The shop's fields are looked up inside the comment list, not in the activity root.
		final TextView projects = (TextView) comments.findViewById(R.id.shop_fix_car_type);
		waitFor("the shop's care projects", new Callable<Boolean>() {
			public Boolean call() {
				return projects.getText().toString().equals("首保,定期保养");
			}
		});
		assertEquals("02081000002", ((TextView) comments.findViewById(R.id.shop_phone_number)).getText().toString());
		// With CALL_PHONE granted, tapping the phone starts an ACTION_CALL intent for the shop's
		// number, which the shadow records as the next started activity.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		comments.findViewById(R.id.shop_detail_phone).performClick();
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals("tel:02081000002", call.getData().toString());
		assertTrue(Intent.ACTION_CALL.equals(call.getAction()));
	}
}
