/*
 * Checks MotoBrandAdapter's section index over brands whose initial letter is set by CustomerUtil.
 * For the seven names given, the sections are A, B, D, Q and #. Ace sits at 0, Bravo at 2, Delta
 * at 3, the Chinese name at 5 and the digit-led name at 6, and each row maps back to its letter's
 * section. The adapter holds the very list that is later cleared and refilled. After
 * notifyDataSetChanged, the sections must become B and C, with C's first row at 1.
 */
package com.telvetra.app.qmotor.moto.data;

import com.telvetra.app.project.utils.CustomerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The sidebar's letter-to-row mapping over brands sorted by initial letter. */
@RunWith(RobolectricTestRunner.class)
public class MotoBrandAdapterTest {

	private static List<MotoBrand> brands(String... names) {
		List<MotoBrand> list = new ArrayList<MotoBrand>();
		for (String name : names) {
			MotoBrand brand = new MotoBrand();
			brand.setMotoBrandName(name);
			// The initial letter is derived from the name by CustomerUtil, not set by hand, so the
			// test relies on that derivation.
			CustomerUtil.setMotoBrandInitialLetter(brand);
			list.add(brand);
		}
		return list;
	}

	@Test
	public void lettersMapToFirstRowsAndBack() {
		List<MotoBrand> list = brands("Ace", "Alpha", "Bravo", "Delta", "Duke", "钱江", "9Moto");
		MotoBrandAdapter adapter = new MotoBrandAdapter(RuntimeEnvironment.getApplication(), list);
		assertArrayEquals(new Object[] { "A", "B", "D", "Q", "#" }, adapter.getSections());
		assertEquals(0, adapter.getPositionForSection(0));
		assertEquals(2, adapter.getPositionForSection(1));
		assertEquals(3, adapter.getPositionForSection(2));
		assertEquals(5, adapter.getPositionForSection(3));
		assertEquals(6, adapter.getPositionForSection(4));
		// Rows inside a section map back to it: row 1 (Alpha) is in section 0, row 4 (Duke) in
		// section 2, row 6 in section 4.
		assertEquals(0, adapter.getSectionForPosition(1));
		assertEquals(2, adapter.getSectionForPosition(4));
		assertEquals(4, adapter.getSectionForPosition(6));

		// a new list takes effect on notifyDataSetChanged
		list.clear();
		list.addAll(brands("Bravo", "Cobra"));
		adapter.notifyDataSetChanged();
		assertEquals(Arrays.asList("B", "C"), Arrays.asList(adapter.getSections()));
		assertEquals(1, adapter.getPositionForSection(1));
	}
}
