package com.telvetra.app.qmotor.find;

import android.view.View;
import android.widget.ListView;

import com.telvetra.app.qmotor.AppTest;

import java.util.List;
import java.util.concurrent.Callable;

/** Steps of the Find tests: list rows and pop-up pickers. */
abstract class FindBase extends AppTest {

	/** Waits until the list's first row shows the text (newest first). */
	static void waitFirst(final ListView list, final int textId, final String text) {
		waitFor(text + " first", new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = rows(list, textId);
				return !shown.isEmpty() && shown.get(0).equals(text);
			}
		});
	}

	/** Taps the row of a list (in a screen or a pop-up) whose view of that id shows the text. */
	static void pick(final View root, final int listId, final int textId, final String text) {
		waitFor(text + " in the list", new Callable<Boolean>() {
			public Boolean call() {
				return rows((ListView) root.findViewById(listId), textId).contains(text);
			}
		});
		ListView list = (ListView) root.findViewById(listId);
		tapRow(list, rows(list, textId).indexOf(text));
	}
}
