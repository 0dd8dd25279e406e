/*
 * Exercises the car store reached from the personal dashboard. One test adds two cars through the
 * brand and model pickers, moves the default from the first car to the second and deletes the
 * first. The other logs in a user who already owns one default car, deletes it, and checks that
 * the dashboard's GO button then opens the car editor with a request to set a default. Row
 * positions count the list's header and footer rows, so one car shows as three rows.
 */
package com.telvetra.app.qmotor.manage;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;
import com.telvetra.app.qmotor.ui.manage.EditCarsActivity;
import com.telvetra.app.qmotor.ui.manage.MotoStoreActivity;
import com.telvetra.app.qmotor.ui.manage.PersonManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My cars, the default car, and the GO gate that rests on it. */
public class CarsTest extends ManageBase {

	/** The list's row whose text holds the words, or fails. */
	private static int rowWith(final ListView list, final String words) {
		// Scans every adapter row by position, headers and footers included, and builds each
		// through row() so rows off screen are checked too; the first match wins, so duplicate
		// texts resolve to the upper row.
		for (int i = 0; i < rows(list); i++) {
			View v = row(list, i);
			if (v != null && texts(v).contains(words)) {
				return i;
			}
		}
		// An absent row fails the test here, with the searched words in the message, instead of
		// returning a position that later calls would misuse.
		throw new AssertionError("no row with " + words);
	}

	/** Adds a car through the brand and model pickers. */
	private void addCar(MotoStoreActivity cars, String brand, String model) {
		// Saves are tried in a fixed order: first with nothing filled, which must raise the brand
		// prompt, then with brand, model and displacement but no year, which must raise the year
		// prompt, and finally with everything. This checks the editor's validation order as well
		// as the data.
		cars.addNewMoto(null);
		EditCarsActivity edit = next(cars, EditCarsActivity.class);
		click(edit, R.id.save_car_button);
		assertEquals("请选择品牌型号", toast());
		SelectMotorBrandActivity brands = next(click(edit, R.id.brand_input), SelectMotorBrandActivity.class);
		ListView brandList = (ListView) brands.findViewById(R.id.moto_brand_list);
		// The brand list fills after the picker opens, so the search waits for at least one row;
		// searching at once would throw from rowWith.
		waitFor("the brands", new Callable<Boolean>() {
			public Boolean call() {
				return rows((ListView) brands.findViewById(R.id.moto_brand_list)) > 0;
			}
		});
		tapRow(brandList, rowWith(brandList, brand));
		// Tapping a brand starts the model picker from the brand screen, not from the editor.
		final SelectMotoModelActivity models = next(brands, SelectMotoModelActivity.class);
		final ListView modelList = (ListView) models.findViewById(R.id.moto_model_gridview);
		waitFor("the models", new Callable<Boolean>() {
			public Boolean call() {
				return rows(modelList) > 0;
			}
		});
		tapRow(modelList, rowWith(modelList, model));
		// The chosen pair comes back as brand, one space, model, for example "疾风 JF150".
		assertEquals(brand + " " + model, text(edit, R.id.brand_input));
		type(edit, R.id.pailiang_input, "150");
		click(edit, R.id.save_car_button);
		assertEquals("请选择生产年份", toast());
		// Only the year is still missing at this point; after the date is picked the third save
		// goes through and closes the editor.
		pickDate(edit, R.id.year_input, 2030, 3, 1);
		click(edit, R.id.save_car_button);
		waitClosed(edit);
	}

	@Test
	public void carsAreAddedWithThePickersMadeDefaultAndDeleted() {
		// Starts from a fresh user, so the store begins with header and footer rows only.
		PersonManage pm = dashboard(loginNewUser());
		final MotoStoreActivity cars = next(click(pm, R.id.person_button_car_store), MotoStoreActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.cars_store_listview);
		addCar(cars, "疾风", "JF150");
		// One car gives three rows: the header, the car and the footer; the second car makes four.
		waitRows(list, 3);
		addCar(cars, "Atlas", "A250");
		waitRows(list, 4);
		// the first car is the default
		assertEquals("JF150", CustomerUtil.getUserInfo(cars).getMotoName());
		// The default switch lives on each car row; the wait polls the locally saved user info
		// until it names the new default model.
		row(list, rowWith(list, "A250")).findViewById(R.id.check_default).performClick();
		waitFor("the new default", new Callable<Boolean>() {
			public Boolean call() {
				return "A250".equals(CustomerUtil.getUserInfo(cars).getMotoName());
			}
		});
		// Deleting asks for confirmation; once it is answered yes, the list drops back to three
		// rows.
		row(list, rowWith(list, "JF150")).findViewById(R.id.delete).performClick();
		answerDialog(true);
		waitRows(list, 3);
		// Row 1 is the first car under the header, now the Atlas with its model.
		assertTrue(texts(row(list, 1)).contains("Atlas A250"));
		// The backend keeps exactly one usermotor record for the user after the delete.
		assertEquals(1, held("usermotor", cars).size());
	}

	@Test
	public void goAsksForACarOnceTheLastOneIsDeleted() {
		// The dashboard is built by hand from the intent that the home tab started, so the test
		// keeps its controller and can pause and resume it later.
		MenuActivity menu = loginWithCar();
		tab(menu, R.id.home_tab).getView().findViewById(R.id.circleLayoutImage1).performClick();
		Intent open = shadowOf(menu).getNextStartedActivity();
		ActivityController<PersonManage> dash = Robolectric.buildActivity(PersonManage.class, open).setup();
		final MotoStoreActivity cars = next(click(dash.get(), R.id.person_button_car_store), MotoStoreActivity.class);
		final ListView list = (ListView) cars.findViewById(R.id.cars_store_listview);
		// Header, the one preset car and the footer.
		waitRows(list, 3);
		row(list, 1).findViewById(R.id.delete).performClick();
		answerDialog(true);
		// With the last car gone, the saved user info holds an empty car id.
		waitFor("no car left", new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(CustomerUtil.getUserInfo(cars).getMotoId());
			}
		});
		assertEquals(2, rows(list)); // header and footer only
		row(list, 0);
		dash.pause().resume(); // back on the dashboard
		// After the resume the dashboard's car counter reads "0".
		waitText(dash.get(), R.id.person_cars_tv, "0");
		EditCarsActivity edit = next(click(dash.get(), R.id.person_go_button), EditCarsActivity.class);
		// The editor must receive set_default as 1; getIntExtra returns 0 when the extra is
		// absent, so a missing extra also fails.
		assertEquals(1, edit.getIntent().getIntExtra("set_default", 0));
	}
}
