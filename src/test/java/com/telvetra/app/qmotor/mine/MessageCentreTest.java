/*
 * Checks that the message centre lists notices from two sources and opens the right screen for
 * each. A comment posted on the user's legal-aid request makes a server notice, and three command
 * messages are delivered through the chat manager. The centre must then show four rows in arrival
 * order, and each tap must start the matching detail screen with the right id. A second opening of
 * the centre must still show all four rows, with the first one no longer marked unread.
 */
package com.telvetra.app.qmotor.mine;

import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubActivitiesList;
import com.telvetra.app.qmotor.ui.MineMessageActivity;
import com.telvetra.app.qmotor.ui.club.ClubActDetailActivity;
import com.telvetra.app.qmotor.ui.club.VoteDetailsActivity;
import com.telvetra.app.qmotor.ui.home.TopicDetailActivity;
import com.telvetra.app.qmotor.ui.mine.LegalDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The message centre keeps the system messages of the chat service and opens their targets. */
public class MessageCentreTest extends MineBase {

	@Test
	public void commandMessagesAreStoredListedAndOpenTheirScreens() {
		MenuActivity menu = loginNewUser();
		String me = EMChatManager.getInstance().getCurrentUser();
		api("app/legal/add_legal/", "token", menu.mSpUtil.getToken(), "type", "aid", "title", "Insurer will not pay",
				"description", "Claim refused after a fall", "content", "", "telephone", "", "pics", "", "pics_width_height", "");
		// The id is assigned by the backend, so it is read back from the store by title; the
		// legal-aid row must later hand exactly this id to its detail screen.
		String aid = backend.store.where("legal", "title", "Insurer will not pay").get(0).get("id").getAsString();
		// another rider answers on the request: the server tells the requester
		api("app/comment/add_comment/", "token", otherUser(), "content", "Ask for the written refusal",
				"rating", "", "object_type", "legal_aid", "object_id", aid);
		// and the chat service brings two club and forum notices
		EMMessage forum = EMMessage.createCmdMessage("admin", me, "forum");
		// msg_id is the value the centre passes on as the detail screen's id; the taps below
		// expect 7001 for the forum row and 7002 for the vote row.
		forum.setAttribute("msg_id", "7001");
		forum.setAttribute("title", "Your topic has a reply");
		EMChatManager.getInstance().deliverMessage(forum);
		EMMessage vote = EMMessage.createCmdMessage("admin", me, "create_vote");
		vote.setAttribute("msg_id", "7002");
		vote.setAttribute("title", "New vote in your club");
		EMChatManager.getInstance().deliverMessage(vote);
		// The activity notice needs an id the backend knows, so an activity is created first and
		// the id in its response becomes this message's msg_id.
		String act = api("app/group/create_group_activity", "token", menu.mSpUtil.getToken(), "type", "user", "name", "Lake Ride",
				"start_time", "2030-05-01 08:00:00").getAsJsonObject().get("id").getAsString();
		EMMessage activity = EMMessage.createCmdMessage("admin", me, "create_activity");
		activity.setAttribute("msg_id", act);
		activity.setAttribute("title", "New activity in your club");
		EMChatManager.getInstance().deliverMessage(activity);

		MineMessageActivity centre = openFromMine(menu, R.id.mine_message_rl, MineMessageActivity.class);
		ListView list = (ListView) centre.findViewById(R.id.message_listview);
		// One server notice plus three delivered messages make four rows: legal reply, forum,
		// vote, activity, the order the taps below rely on.
		assertEquals(4, rows(list));
		assertEquals("您的法律援助有新的回复", rowText(list, 0, R.id.cmd_msg_title));
		assertEquals("Insurer will not pay", rowText(list, 0, R.id.cmd_msg_content));
		// The unread marker is visible on this first opening; the same view is checked again after
		// the rows have been tapped and the screen reopened.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.cmd_msg_unread).getVisibility());

		tapRow(list, 0);
		assertEquals(aid, next(centre, LegalDetailActivity.class).getIntent().getStringExtra("law_help_id"));
		tapRow(list, 1);
		assertEquals("7001", next(centre, TopicDetailActivity.class).getIntent().getStringExtra(TopicDetailActivity.TOPIC_ID));
		tapRow(list, 2);
		assertEquals("7002", next(centre, VoteDetailsActivity.class).getIntent().getStringExtra(VoteDetailsActivity.VOTE_ID));
		tapRow(list, 3);
		// Unlike the other rows, the activity row passes a whole ClubActivitiesList as a
		// serializable extra, and its activity id must equal the one the backend returned.
		assertEquals(act, ((ClubActivitiesList) waitNext(centre, ClubActDetailActivity.class).getIntent().getSerializableExtra("ACTIVITY_ID"))
				.getActivityId());

		// kept on the device, now read
		MineMessageActivity again = openFromMine(menu, R.id.mine_message_rl, MineMessageActivity.class);
		// A new MineMessageActivity must rebuild the same four rows, and the earlier taps must
		// have cleared the unread marker on the first row.
		ListView kept = (ListView) again.findViewById(R.id.message_listview);
		assertEquals(4, rows(kept));
		assertEquals(View.INVISIBLE, kept.getAdapter().getView(0, null, kept).findViewById(R.id.cmd_msg_unread).getVisibility());
	}
}
