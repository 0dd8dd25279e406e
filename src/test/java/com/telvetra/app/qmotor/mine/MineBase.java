package com.telvetra.app.qmotor.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetra.app.qmotor.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the Mine tab's jobs. */
abstract class MineBase extends AppTest {

	/** Opens the screen that was started for a result. */
	static <T extends Activity> T nextForResult(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Lays the list out and gives the text of a view in a data row (0-based, header rows aside). */
	static String rowText(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
