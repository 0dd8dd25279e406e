/*
 * Checks that a tap on JXListView's first data row reports position 1, since the list puts one
 * header before its data rows.
 */
package com.telvetra.app.widget.pulltorefresh;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** List taps read dataList.get(position - 1): the first data row is at position 1, after the header. */
@RunWith(RobolectricTestRunner.class)
public class JXListViewTest {

	@Test
	public void tapOnFirstDataRowReportsPositionOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JXListView list = new JXListView(activity);
		final List<String> rows = Arrays.asList("first", "second");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		// An array of one lets the anonymous listener hand the tapped position back to the test.
		final int[] tapped = { -1 };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tapped[0] = position;
			}
		});

		// The header is also a child of the list, so the first data row is found by its text
		// instead of taking child 0.
		View firstRow = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof TextView && "first".equals(((TextView) child).getText().toString())) {
				firstRow = child;
			}
		}
		assertNotNull("first row laid out", firstRow);
		// getPositionForView counts the header, so the row's position is 1, and rows.get(position
		// - 1) reads "first".
		list.performItemClick(firstRow, list.getPositionForView(firstRow), 0);
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1, tapped[0]);
		assertEquals("first", rows.get(tapped[0] - 1));
		assertEquals("first", list.getItemAtPosition(tapped[0]));
	}
}
