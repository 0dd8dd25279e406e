/*
 * Exercises the Club tab and the chat screen, with messages injected through the chat SDK's
 * manager. An incoming direct message must light the tab's unread dot, list the conversation and
 * the contact, open in a chat that clears the unread count, and accept a reply. A group message
 * must reach the open club chat. Losing the session, by a sign-in elsewhere or by account removal,
 * must lead back to login. Private fragments and lists of the tab are reached reflectively.
 * answerSessionDialog delivers the recorded relaunch intent to onNewIntent by hand.
 */
package com.telvetra.app.qmotor.club;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.club.ContactListFragment;
import com.telvetra.app.qmotor.ui.club.MessageFragment;
import com.telvetra.app.qmotor.ui.fragment.TabClub;
import com.telvetra.app.qmotor.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Club tab's pages and the chat. */
public class ChatTest extends ClubBase {

	@Test
	public void clubTabShowsConversationsContactsAndUnreadDot() throws Exception {
		JsonObject friend = other("Wang Ride");
		final JsonObject me = other("Li Ming");
		befriend(friend, me);
		final MenuActivity menu = login(me);
		// The friend's message is delivered straight into the local chat manager as if it came
		// from the server, addressed by chat ids.
		EMChatManager.getInstance().deliverMessage(EMMessage.createTxtMessage(im(friend), im(me), "ride tomorrow?"));
		waitFor("the unread dot", new Callable<Boolean>() {
			public Boolean call() {
				return menu.findViewById(R.id.tab_club_tips).getVisibility() == View.VISIBLE;
			}
		});
		TabClub tab = tab(menu, R.id.club_tab);
		// message is the tab's conversations fragment. Its list shows each conversation's last
		// message.
		MessageFragment messages = ReflectionHelpers.getField(tab, "message");
		final ListView list = (ListView) messages.getView().findViewById(R.id.list);
		assertEquals(Arrays.asList("ride tomorrow?"), rows(list, R.id.message));
		// The name is awaited separately because the message text is already asserted before the
		// name row fills in.
		waitFor("the friend's nickname", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list, R.id.name).equals(Arrays.asList("Wang Ride"));
			}
		});
		// Opens the contacts page. Its listView field is read again on each poll because the
		// contacts load after the click.
		click(menu, R.id.contact_btn);
		final ContactListFragment contacts = ReflectionHelpers.getField(tab, "contact");
		waitFor("the friend in the contacts", new Callable<Boolean>() {
			public Boolean call() {
				return rows(ReflectionHelpers.<ListView>getField(contacts, "listView"), R.id.name).contains("Wang Ride");
			}
		});
	}

	@Test
	public void chatReadsAndSendsMessages() throws Exception {
		JsonObject friend = other("Wang Ride");
		JsonObject me = other("Li Ming");
		befriend(friend, me);
		MenuActivity menu = login(me);
		EMChatManager.getInstance().deliverMessage(EMMessage.createTxtMessage(im(friend), im(me), "ride tomorrow?"));
		settle();
		MessageFragment messages = ReflectionHelpers.getField(tab(menu, R.id.club_tab), "message");
		ListView list = (ListView) messages.getView().findViewById(R.id.list);
		waitFor("the conversation", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		tapRow(list, 0);
		ChatActivity chat = next(menu, ChatActivity.class);
		assertEquals("Wang Ride", text(chat, R.id.chat_title));
		ListView lines = (ListView) chat.findViewById(R.id.chat_list);
		assertEquals(Arrays.asList("ride tomorrow?"), rows(lines, R.id.content));
		// Opening the conversation marks it read, so the manager's unread count drops to 0.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		type(chat, R.id.et_sendmessage, "yes, at eight");
		click(chat, R.id.btn_send);
		assertEquals(Arrays.asList("ride tomorrow?", "yes, at eight"), rows(lines, R.id.content));
		// The conversation row now shows the sent reply as its last message.
		assertEquals(Arrays.asList("yes, at eight"), rows(list, R.id.message));
	}

	@Test
	public void clubChatReachesItsMembers() throws Exception {
		JsonObject wang = other("Wang Ride");
		JsonObject me = other("Li Ming");
		// The club's huanxin_id is the group chat id that the messages below are addressed to.
		String hx = newClub(wang, "Riders East", me).get("huanxin_id").getAsString();
		MenuActivity menu = login(me);
		ChatActivity chat = next(click(openClub(menu, "Riders East"), R.id.sendMessageButton), ChatActivity.class);
		assertEquals("Riders East", text(chat, R.id.chat_title));
		EMMessage hello = EMMessage.createTxtMessage(im(wang), hx, "hello club");
		// The GroupChat type files the delivered message under the club's group conversation,
		// which the open chat shows.
		hello.setChatType(EMMessage.ChatType.GroupChat);
		EMChatManager.getInstance().deliverMessage(hello);
		ListView lines = (ListView) chat.findViewById(R.id.chat_list);
		waitRows(lines, R.id.content, Arrays.asList("hello club"));
		type(chat, R.id.et_sendmessage, "hi all");
		click(chat, R.id.btn_send);
		assertEquals(Arrays.asList("hello club", "hi all"), rows(lines, R.id.content));
		// After signing in as Wang, the group conversation's last message must be the reply, so
		// the reply was sent to the group and not only shown locally.
		signIn(wang);
		EMMessage last = EMChatManager.getInstance().getConversationByType(hx, EMConversation.EMConversationType.GroupChat).getLastMessage();
		assertEquals("hi all", ((TextMessageBody) last.getBody()).getMessage());
	}

	@Test
	public void signedInElsewhereOrRemovedLeadsToLogin() {
		MenuActivity menu = loginAs("Zhao");
		// CONNECTION_CONFLICT simulates the account being signed in on another device.
		EMChatManager.getInstance().disconnect(EMError.CONNECTION_CONFLICT);
		answerSessionDialog(menu, menu.getString(R.string.connect_conflict));
		assertTrue(menu.isFinishing());
		// The chat session is logged out, which leaves the current user empty.
		assertEquals("", EMChatManager.getInstance().getCurrentUser());

		MenuActivity.instance = null; // the finished main screen is gone by the next login, as on a device
		MenuActivity again = login(me);
		// USER_REMOVED takes the same path but shows the removal message.
		EMChatManager.getInstance().disconnect(EMError.USER_REMOVED);
		answerSessionDialog(again, "您的账号被删除");
		assertTrue(again.isFinishing());
	}

	/** The chat helper brings the main screen back on top; its dialog's OK leads to Login. */
	private static void answerSessionDialog(MenuActivity menu, String message) {
		// Waits until the app has started an activity, which is the main screen relaunched by the
		// chat helper.
		waitFor("the main screen called back", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), back.getComponent().getClassName());
		// SINGLE_TOP routes the intent to the running screen's onNewIntent instead of creating a
		// new instance, so the test delivers it that way.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		ReflectionHelpers.callInstanceMethod(menu, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so that the OK handler's start of the login screen is recorded
		// before next looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		next(menu, LoginActivity.class);
	}
}
