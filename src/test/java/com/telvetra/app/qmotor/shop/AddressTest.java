/*
 * Checks the screens for managing and editing delivery addresses. The helpers open the area picker
 * by reading two private fields through reflection, and they roll its wheels with synthetic touch
 * drags. Adding, making default, editing and deleting are each checked against the visible rows
 * and against the addresses the backend holds. Two delete taps in quick succession must remove the
 * two rows that were tapped. Moving the wheels in any order must save the district that the
 * confirmed text showed.
 */
package com.telvetra.app.qmotor.shop;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.address.AddressBean;
import com.telvetra.app.qmotor.ui.address.EditAddressActivity;
import com.telvetra.app.qmotor.ui.address.ManageAddressActivity;
import com.telvetra.app.qmotor.ui.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses. */
public class AddressTest extends ShopBase {

	/** Saves the address screen and waits for the list it returns to. */
	private static void save(final EditAddressActivity edit, AdapterView<?> list, int rows) {
		// The right button saves; the screen closes, the success toast shows, and the list it
		// returns to must reach the expected row count.
		click(edit, R.id.btn_right);
		waitClosed(edit);
		assertEquals("保存地址成功！", toast());
		waitRows(list, rows);
	}

	/** The address screen's area picker, once it shows. */
	private static PopupWindow picker(final EditAddressActivity edit) {
		// Tapping the area field may find no picker yet, since the area data loads with the
		// screen, so the tap repeats until addressWindow exists and its window is showing.
		waitFor("the city picker", new Callable<Boolean>() {
			public Boolean call() {
				click(edit, R.id.edit_addr_area_input);
				Object window = ReflectionHelpers.getField(edit, "addressWindow");
				return window != null && ((PopupWindow) ReflectionHelpers.getField(window, "window")).isShowing();
			}
		});
		// The popup is read again after the wait, because the value seen inside the Callable is
		// not kept.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(edit, "addressWindow"), "window");
	}

	/** Drags a wheel of the picker up by that many items and lets go. */
	private static void roll(View wheel, int items) {
		// Each item is 40 dp, turned into pixels with the display density. With density 1.0 and
		// items 1, y is 60, so the finger moves 40 px up from 100. With items 0, y stays 100 and
		// the gesture is a press without movement.
		float y = 100 - items * 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Down, move and up carry rising event times 50 ms apart, so the wheel sees a drag rather
		// than a single instant.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
		// Idling the main looper runs what the gesture posted, so the wheel settles before the
		// next wheel is rolled or the picker is confirmed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ManageAddressActivity manage(MenuActivity menu) {
		// The address list is reached through the settings screen, the same way a user gets there.
		SettingActivity settings = openFromMine(menu, R.id.mine_setting_rl, SettingActivity.class);
		click(settings, R.id.address_manage_btn);
		return next(settings, ManageAddressActivity.class);
	}

	@Test
	public void addWithCityPickerThenSetDefaultEditAndDelete() {
		MenuActivity menu = loginNewUser();
		address(menu, "旧地址", "1");
		ManageAddressActivity manage = manage(menu);
		final AdapterView<?> list = (AdapterView<?>) manage.findViewById(R.id.addr_list);
		waitRows(list, 1);

		click(manage, R.id.btn_right);
		final EditAddressActivity add = next(manage, EditAddressActivity.class);
		type(add, R.id.edit_addr_name_input, "周杰");
		type(add, R.id.edit_addr_phone_input, "13912345678");
		type(add, R.id.edit_addr_detail_input, "世纪大道100号");
		// Confirming without moving a wheel keeps the first entry of each wheel, which gives the
		// area text asserted next.
		picker(add).getContentView().findViewById(R.id.btn_confirm).performClick();
		assertEquals("北京市 北京市 东城区", text(add, R.id.edit_addr_area_input));
		save(add, list, 2);
		// The new address is second in the backend's list and not the default, since an address
		// already existed.
		JsonObject added = held("address", menu).get(1);
		assertEquals("东城区", added.get("district_name").getAsString());
		assertEquals("0", added.get("is_default").getAsString());

		rowView(list, 1).findViewById(R.id.is_default_btn).performClick();
		waitFor("the new default", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(((AddressBean) list.getAdapter().getItem(1)).getIs_default());
			}
		});
		// Making row 1 the default must clear the flag on the address that held it, so only one
		// stays default.
		assertEquals("0", held("address", menu).get(0).get("is_default").getAsString());

		rowView(list, 1).findViewById(R.id.edit_addr).performClick();
		EditAddressActivity edit = next(manage, EditAddressActivity.class);
		assertEquals("北京市 北京市 东城区", text(edit, R.id.edit_addr_area_input));
		type(edit, R.id.edit_addr_detail_input, "世纪大道200号");
		save(edit, list, 2);
		// The list is polled until row 1's item shows the new street, since the reload after
		// saving is asynchronous.
		waitFor("the edited address", new Callable<Boolean>() {
			public Boolean call() {
				return "世纪大道200号".equals(((AddressBean) list.getAdapter().getItem(1)).getAddress());
			}
		});

		rowView(list, 0).findViewById(R.id.delete_addr).performClick();
		waitRows(list, 1);
		List<JsonObject> left = held("address", menu);
		assertEquals(1, left.size());
		assertEquals("周杰", left.get(0).get("contact_name").getAsString());
		// Deleting the old address leaves the edited one as the only row, still marked as the
		// default.
		assertEquals("1", left.get(0).get("is_default").getAsString());
	}

	@Test
	public void twoRowsDeletedOneAfterTheOtherLeaveTheThird() {
		MenuActivity menu = loginNewUser();
		address(menu, "甲", "1");
		address(menu, "乙", "0");
		address(menu, "丙", "0");
		ManageAddressActivity manage = manage(menu);
		AdapterView<?> list = (AdapterView<?>) manage.findViewById(R.id.addr_list);
		waitRows(list, 3);
		// the second tap comes before the first delete is answered
		rowView(list, 0).findViewById(R.id.delete_addr).performClick();
		rowView(list, 1).findViewById(R.id.delete_addr).performClick();
		waitRows(list, 1);
		assertEquals("丙", ((AddressBean) list.getAdapter().getItem(0)).getContact_name());
		closeReleasingReceivers(manage);
	}

	@Test
	public void wheelsRolledInAnyOrderSaveTheAreaShown() {
		MenuActivity menu = loginNewUser();
		address(menu, "旧地址", "1");
		ManageAddressActivity manage = manage(menu);
		AdapterView<?> list = (AdapterView<?>) manage.findViewById(R.id.addr_list);
		waitRows(list, 1);
		click(manage, R.id.btn_right);
		EditAddressActivity add = next(manage, EditAddressActivity.class);
		type(add, R.id.edit_addr_name_input, "周杰");
		type(add, R.id.edit_addr_phone_input, "13912345678");
		type(add, R.id.edit_addr_detail_input, "世纪大道100号");
		View wheels = picker(add).getContentView();
		// The city wheel gets a press without movement, the county moves one item, and the
		// province moves last, after the lower wheels.
		roll(wheels.findViewById(R.id.city), 0);
		roll(wheels.findViewById(R.id.couny), 1);
		roll(wheels.findViewById(R.id.province), 1);
		wheels.findViewById(R.id.btn_confirm).performClick();
		assertEquals("上海市 上海市 徐汇区", text(add, R.id.edit_addr_area_input));
		save(add, list, 2);
		// The saved district must match the one in the confirmed text, whatever order the wheels
		// were moved in.
		assertEquals("徐汇区", held("address", menu).get(1).get("district_name").getAsString());
	}
}
