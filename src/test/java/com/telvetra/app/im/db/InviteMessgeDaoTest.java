/*
 * Checks the store of friend and club requests through InviteMessgeDao. Messages are saved, then
 * read back newest first by time, and one status is updated. The unread count is read and then
 * reset, and deleting a sender removes only their friend request. Each DAO is built after a chat
 * login, and a second user sees none of the first user's requests. signOut logs out after the test
 * so the next login starts without a signed-in user.
 */
package com.telvetra.app.im.db;

import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.telvetra.app.im.domain.InviteMessage;
import com.telvetra.app.im.domain.InviteMessage.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend and club requests are kept per chat user and read back newest first. */
@RunWith(RobolectricTestRunner.class)
public class InviteMessgeDaoTest {

	/**
	 * Idling the main looper lets the login finish before the DAO is built, because the stored
	 * requests belong to whoever is logged in to chat.
	 */
	private static InviteMessgeDao daoOf(String user) {
		EMChatManager.getInstance().login(user, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return new InviteMessgeDao(RuntimeEnvironment.getApplication());
	}

	private static void save(InviteMessgeDao dao, String from, String groupId, long time, Status status, String reason) {
		InviteMessage m = new InviteMessage();
		m.from = from;
		m.groupId = groupId;
		// A club request carries a groupId and a derived name, so "g1" becomes "Club g1". A friend
		// request has neither.
		m.groupName = groupId == null ? null : "Club " + groupId;
		m.time = time;
		m.status = status;
		m.reason = reason;
		dao.saveMessage(m);
	}

	@After
	public void signOut() {
		EMChatManager.getInstance().logout();
	}

	@Test
	public void invitationsStoredAndReadBack() {
		InviteMessgeDao dao = daoOf("invite_owner");
		save(dao, "bob", null, 1000, Status.BEINVITEED, "ride with me");
		save(dao, "bob", "g1", 2000, Status.BEAPPLYED, "let me in");
		save(dao, "carol", null, 3000, Status.BEAGREED, null);

		// Times 3000, 2000 and 1000 give the order carol, bob's club request, bob's friend
		// request.
		List<InviteMessage> list = dao.getMessagesList();
		assertEquals(3, list.size());
		assertEquals("carol", list.get(0).from);
		assertNull(list.get(0).reason);
		assertEquals("Club g1", list.get(1).groupName);
		assertEquals(Status.BEAPPLYED, list.get(1).status);
		assertEquals("ride with me", list.get(2).reason);
		assertEquals(1000, list.get(2).time);

		// Index 2 is bob's friend request (time 1000). Changing its status must not change its
		// place in the list.
		dao.updateStatus(list.get(2).id, Status.AGREED);
		assertEquals(Status.AGREED, dao.getMessagesList().get(2).status);
		// After three saves the count reads 3, and the status change leaves it there.
		assertEquals(3, dao.getUnreadMessagesCount());
		dao.saveUnreadMessageCount(0); // the list was opened
		assertEquals(0, dao.getUnreadMessagesCount());

		// deleting a contact drops their friend request, not their club request
		dao.deleteMessage("bob");
		// Only bob's club request survives, and it stays below carol's newer one at index 1.
		list = dao.getMessagesList();
		assertEquals(2, list.size());
		assertEquals("g1", list.get(1).groupId);

		// A different login sees an empty list, and logging back in as the owner still finds the
		// two remaining requests.
		assertTrue(daoOf("invite_other").getMessagesList().isEmpty());
		assertEquals(2, daoOf("invite_owner").getMessagesList().size());
	}
}
