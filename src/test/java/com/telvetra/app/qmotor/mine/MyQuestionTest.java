/*
 * Checks the list of the user's own forum topics. A topic posted through the API must appear as
 * one row with its title and a reply count of zero, and tapping it must open the topic with its
 * id. A long press followed by accepting the prompt must empty the list. It must also delete the
 * topic on the backend, so the store returns null for it.
 */
package com.telvetra.app.qmotor.mine;

import android.widget.ListView;

import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.home.TopicDetailActivity;
import com.telvetra.app.qmotor.ui.mine.MyQuestionActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My forum topics, listed and deleted. */
public class MyQuestionTest extends MineBase {

	@Test
	public void listOpenAndDeleteMyTopic() {
		MenuActivity menu = loginNewUser();
		// posted before on the forum's publish screen (the Home area's path)
		api("app/forum/create_topic", "token", menu.mSpUtil.getToken(), "part_id", "", "title", "Winter tyre advice",
				"desc", "Which tyres for icy mornings?", "content", "Commuting 30 km daily.", "pics", "", "pics_width_height", "");
		// The topic's id comes from the backend store, looked up by title, so the tap and the
		// delete can be checked against it.
		String id = backend.store.where("forum_topic", "title", "Winter tyre advice").get(0).get("id").getAsString();

		MyQuestionActivity mine = openFromMine(menu, R.id.mine_question_rl, MyQuestionActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.mine_listview);
		waitRows(list, 1);
		assertEquals("Winter tyre advice", rowText(list, 0, R.id.my_question_title));
		assertEquals("0回复", rowText(list, 0, R.id.my_question_count));
		tapRow(list, 0);
		assertEquals(id, next(mine, TopicDetailActivity.class).getIntent().getStringExtra(TopicDetailActivity.TOPIC_ID));

		// A long press asks before deleting, so the dialog must be accepted before the list can
		// drop to zero rows.
		longPressRow(list, 0);
		answerDialog(true);
		waitRows(list, 0);
		assertEquals(null, backend.store.one("forum_topic", "id", id));
	}
}
