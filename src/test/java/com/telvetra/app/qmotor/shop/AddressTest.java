package com.telvetra.app.qmotor.shop;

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

/** Delivery addresses. */
public class AddressTest extends ShopBase {

	/** Saves the address screen and waits for the list it returns to. */
	private static void save(final EditAddressActivity edit, AdapterView<?> list, int rows) {
		click(edit, R.id.btn_right);
		waitClosed(edit);
		assertEquals("保存地址成功！", toast());
		waitRows(list, rows);
	}

	@Test
	public void addWithCityPickerThenSetDefaultEditAndDelete() {
		MenuActivity menu = loginNewUser();
		address(menu, "旧地址", "1");
		SettingActivity settings = openFromMine(menu, R.id.mine_setting_rl, SettingActivity.class);
		click(settings, R.id.address_manage_btn);
		ManageAddressActivity manage = next(settings, ManageAddressActivity.class);
		final AdapterView<?> list = (AdapterView<?>) manage.findViewById(R.id.addr_list);
		waitRows(list, 1);

		click(manage, R.id.btn_right);
		final EditAddressActivity add = next(manage, EditAddressActivity.class);
		type(add, R.id.edit_addr_name_input, "周杰");
		type(add, R.id.edit_addr_phone_input, "13912345678");
		type(add, R.id.edit_addr_detail_input, "世纪大道100号");
		waitFor("the city picker", new Callable<Boolean>() {
			public Boolean call() {
				click(add, R.id.edit_addr_area_input);
				Object window = ReflectionHelpers.getField(add, "addressWindow");
				return window != null && ((PopupWindow) ReflectionHelpers.getField(window, "window")).isShowing();
			}
		});
		PopupWindow picker = ReflectionHelpers.getField(ReflectionHelpers.getField(add, "addressWindow"), "window");
		picker.getContentView().findViewById(R.id.btn_confirm).performClick();
		assertEquals("北京市 北京市 东城区", text(add, R.id.edit_addr_area_input));
		save(add, list, 2);
		JsonObject added = held("address", menu).get(1);
		assertEquals("东城区", added.get("district_name").getAsString());
		assertEquals("0", added.get("is_default").getAsString());

		rowView(list, 1).findViewById(R.id.is_default_btn).performClick();
		waitFor("the new default", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(((AddressBean) list.getAdapter().getItem(1)).getIs_default());
			}
		});
		assertEquals("0", held("address", menu).get(0).get("is_default").getAsString());

		rowView(list, 1).findViewById(R.id.edit_addr).performClick();
		EditAddressActivity edit = next(manage, EditAddressActivity.class);
		assertEquals("北京市 北京市 东城区", text(edit, R.id.edit_addr_area_input));
		type(edit, R.id.edit_addr_detail_input, "世纪大道200号");
		save(edit, list, 2);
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
		assertEquals("1", left.get(0).get("is_default").getAsString());
	}
}
