/*
 * Checks the legal-aid screens: creating a request with pictures, searching for it, reading its
 * detail, commenting, collecting, calling from a common question, and deleting the request from
 * the user's own list. The request title carries a unique word so that the search matches only
 * this request. The backend store is read to check the stored picture sizes and the deletion. A
 * second test checks that a comment published after a second page was loaded reloads the comments
 * from their first page, newest first.
 */
package com.telvetra.app.qmotor.mine;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.manage.PersonManage;
import com.telvetra.app.qmotor.ui.mine.AddCommentsActivity;
import com.telvetra.app.qmotor.ui.mine.LawActivity;
import com.telvetra.app.qmotor.ui.mine.LawHelpCreatePostActivity;
import com.telvetra.app.qmotor.ui.mine.LegalDetailActivity;
import com.telvetra.app.qmotor.ui.mine.MyLawHelpActivity;
import com.telvetra.app.qmotor.ui.mine.QuestionDetailActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Legal aid. */
public class LegalAidTest extends MineBase {

	@Test
	public void createBrowseSearchCommentCollectAndDeleteMyRequest() {
		MenuActivity menu = loginNewUser();
		// newPhone adds a value not used before to the title, so the later search finds this
		// request alone.
		String words = "Scooter " + newPhone();
		LawActivity law = next(click(open(PersonManage.class), R.id.person_button_law), LawActivity.class);

		LawHelpCreatePostActivity create = next(click(law, R.id.create_post), LawHelpCreatePostActivity.class);
		type(create, R.id.law_help_title, words + " rear-ended");
		type(create, R.id.law_help_desc, "The van driver denies it");
		type(create, R.id.law_help_phone, "13800001111");
		type(create, R.id.law_help_content, "Rear-ended at a red light; dashcam video kept.");
		((GridView) create.findViewById(R.id.picture_gridview)).performItemClick(null, 0, 0);
		pickPictures(create, picture(64, 48), picture(32, 32));
		click(create, R.id.btn_add);
		waitClosed(create);
		List<JsonObject> stored = backend.store.where("legal", "title", words + " rear-ended");
		String sizes = stored.get(0).getAsJsonArray("pics").toString();
		// Each stored picture carries its size as "width*height", here 64*48 and 32*32.
		assertTrue(sizes, sizes.contains("\"64*48\"") && sizes.contains("\"32*32\""));

		search(law, R.id.law_help_search_ques, words);
		// Page 0 of the pager is the aid requests; page 1, used later, is the common questions.
		ListView aid = pageList(law, R.id.law_help_content, 0, R.id.my_collection_listview);
		waitRows(aid, 1);
		assertEquals("The van driver denies it", rowText(aid, 0, R.id.legal_desc));
		tapRow(aid, 0);
		final LegalDetailActivity detail = next(law, LegalDetailActivity.class);
		waitText(detail, R.id.header_phone_num, "电话:13800001111");
		LinearLayout pictures = (LinearLayout) detail.findViewById(R.id.imgLayout);
		// Only ImageView children are counted, because the layout may also hold other views; the
		// two pictures must give 2.
		int shown = 0;
		for (int i = 0; i < pictures.getChildCount(); i++) {
			shown += pictures.getChildAt(i) instanceof android.widget.ImageView ? 1 : 0;
		}
		assertEquals(2, shown);
		AddCommentsActivity comment = next(click(detail, R.id.btn_right), AddCommentsActivity.class);
		type(comment, R.id.input, "Send the dashcam file to your insurer first.");
		click(comment, R.id.btn_ok);
		waitClosed(comment);
		ListView comments = (ListView) detail.findViewById(R.id.legal_detail_comment_listview);
		waitRows(comments, 1);
		assertEquals("Send the dashcam file to your insurer first.", rowText(comments, 0, R.id.care_comment_content));
		click(detail, R.id.collection);
		waitToast("已收藏");
		// The detail is closed with its receivers released before the common questions are used.
		closeReleasingReceivers(detail);

		click(law, R.id.common_question_btn);
		ListView questions = pageList(law, R.id.law_help_content, 1, R.id.my_collection_listview);
		waitRows(questions, 3);
		// A telephone number is set on the stored question, so its detail has a number for the
		// phone button to dial.
		backend.store.one("legal", "title", "摩托车被盗如何处理？").addProperty("telephone", "4008001234");
		search(law, R.id.law_help_search_ques, "被盗");
		waitRows(questions, 1);
		tapRow(questions, 0);
		final QuestionDetailActivity question = next(law, QuestionDetailActivity.class);
		waitFor("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return text(question, R.id.header_desc).startsWith("立即向当地派出所报案");
			}
		});
		// without the call permission the dialer opens with the number
		click(question, R.id.header_phone_btn);
		assertEquals(Intent.ACTION_DIAL, shadowOf(question).getNextStartedActivity().getAction());

		MyLawHelpActivity mine = openFromMine(menu, R.id.mine_law_rl, MyLawHelpActivity.class);
		ListView my = (ListView) mine.findViewById(R.id.mine_listview);
		waitRows(my, 1);
		// The comment added above shows as the row's count.
		assertEquals("1评论", rowText(my, 0, R.id.my_legal_comment_count));
		longPressRow(my, 0);
		answerDialog(true);
		waitRows(my, 0);
		assertEquals(0, backend.store.where("legal", "title", words + " rear-ended").size());
	}

	@Test
	public void aCommentPublishedAfterMorePagesShowsFirst() {
		MenuActivity menu = loginNewUser();
		String token = menu.mSpUtil.getToken();
		api("app/legal/add_legal/", "token", token, "title", "Parking dent", "description", "Who pays?");
		final String id = backend.store.one("legal", "title", "Parking dent").get("id").getAsString();
		// Eleven comments overflow the first page of ten, so onLoadMore is needed to show the
		// eleventh.
		for (int i = 0; i < 11; i++) {
			api("app/comment/add_comment/", "token", token, "object_type", "legal_aid", "object_id", id, "content", "Reply " + i);
		}
		LegalDetailActivity detail = open(LegalDetailActivity.class, new Intent().putExtra(LegalDetailActivity.LAW_HELP_ID, id));
		final ListView comments = (ListView) detail.findViewById(R.id.legal_detail_comment_listview);
		waitRows(comments, 10);
		detail.onLoadMore();
		waitRows(comments, 11);
		AddCommentsActivity comment = next(click(detail, R.id.btn_right), AddCommentsActivity.class);
		type(comment, R.id.input, "Ask the car park for footage.");
		click(comment, R.id.btn_ok);
		waitClosed(comment);
		// After the new comment the list holds the first page again: the new comment, then Reply
		// 10 down to Reply 2, with Reply 1 and Reply 0 pushed off.
		waitRows(comments, R.id.care_comment_content, java.util.Arrays.asList("Ask the car park for footage.", "Reply 10", "Reply 9",
				"Reply 8", "Reply 7", "Reply 6", "Reply 5", "Reply 4", "Reply 3", "Reply 2"));
	}
}
