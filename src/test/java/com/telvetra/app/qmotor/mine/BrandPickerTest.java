/*
 * Checks the motorcycle brand and model pickers and the car brand picker by driving them from the
 * screens that open them. The motorcycle chain starts from the edit-cars screen: a brand is
 * chosen, then a model, and the test checks that both pickers close and that the text is written
 * back into the brand input. The car brand picker is opened from the rent screen and must write
 * the chosen brand into that screen's label.
 */
package com.telvetra.app.qmotor.mine;

import android.widget.ListView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.SelectCarBrandActivity;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;
import com.telvetra.app.qmotor.ui.find.SelectRentActivity;
import com.telvetra.app.qmotor.ui.manage.EditCarsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The motorcycle brand and model pickers and the car brand picker. */
public class BrandPickerTest extends MineBase {

	/**
	 * Finds a row by its text through a linear scan rather than a fixed index, so the test does
	 * not depend on where a brand sorts; it fails the test with an AssertionError when no row
	 * matches.
	 */
	private static int rowOf(ListView list, int id, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (text.equals(rowText(list, i, id))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void pickAMotorcycleModelAndACarBrand() {
		loginNewUser();
		EditCarsActivity car = open(EditCarsActivity.class);
		SelectMotorBrandActivity brands = next(click(car, R.id.brand_input), SelectMotorBrandActivity.class);
		ListView brandList = (ListView) brands.findViewById(R.id.moto_brand_list);
		// Blocks until the brand list holds four rows, so the fixed-position reads below see
		// loaded data.
		waitRows(brandList, 4);
		// sorted by initial letter, names that start with no letter last
		assertEquals("Atlas", rowText(brandList, 0, R.id.moto_brand_name));
		// Row 3 is the last of the four, so a name beginning with a digit must sort after the
		// lettered ones.
		assertEquals("8 Motors", rowText(brandList, 3, R.id.moto_brand_name));
		tapRow(brandList, rowOf(brandList, R.id.moto_brand_name, "疾风"));
		// Tapping a brand opens the model picker, whose title must repeat the chosen brand.
		SelectMotoModelActivity models = next(brands, SelectMotoModelActivity.class);
		assertEquals("疾风", text(models, R.id.moto_model_title));
		ListView modelList = (ListView) models.findViewById(R.id.moto_model_gridview);
		waitRows(modelList, 2);
		tapRow(modelList, rowOf(modelList, R.id.moto_model_name, "JF400 Tour"));
		// Choosing a model closes the model picker and the brand picker together, returning
		// straight to the edit-cars screen.
		assertTrue(brands.isFinishing() && models.isFinishing());
		// The written value is the brand and the model joined by one space.
		assertEquals("疾风 JF400 Tour", text(car, R.id.brand_input));

		SelectRentActivity rent = open(SelectRentActivity.class);
		// selectBrand is called directly with its own label view, as the label's click would call
		// it.
		rent.selectBrand(rent.findViewById(R.id.setcarbrandTv));
		SelectCarBrandActivity carBrands = next(rent, SelectCarBrandActivity.class);
		final ListView carList = (ListView) carBrands.findViewById(R.id.moto_brand_list);
		// The number of car brands is not fixed here, so the wait only needs the adapter to exist
		// and hold at least one row; before loading the adapter may still be null.
		waitFor("the car brands", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return carList.getAdapter() != null && rows(carList) > 0;
			}
		});
		// The first row's text is read before tapping, so it can be compared with what the rent
		// screen shows afterwards.
		String first = rowText(carList, 0, R.id.moto_brand_name);
		tapRow(carList, 0);
		assertTrue(carBrands.isFinishing());
		assertEquals(first, text(rent, R.id.setcarbrandTv));
	}
}
