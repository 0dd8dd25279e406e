/*
 * Logs a new user in, then checks that the chat helper reports a login both before and after the
 * chat service is initialised again. Logout with a callback must report success and clear the
 * state, and the state stays cleared after another restart.
 */
package com.telvetra.app.im.qmotor;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.telvetra.app.qmotor.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat login holds across app starts until logout clears it. */
public class EMHelperTest extends AppTest {

	@Test
	public void loginStateLastsUntilLogout() {
		loginNewUser();
		EMHelper helper = EMHelper.getInstance();
		assertTrue(helper.isLoggedIn());
		EMChat.getInstance().init(RuntimeEnvironment.getApplication()); // the app starts again
		assertTrue(helper.isLoggedIn());

		final boolean[] done = new boolean[1];
		helper.logout(true, new EMCallBack() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// The check comes straight after logout without waiting, so onSuccess has to run inside
		// the logout call.
		assertTrue(done[0]);
		assertFalse(helper.isLoggedIn());
		EMChat.getInstance().init(RuntimeEnvironment.getApplication());
		assertFalse(helper.isLoggedIn());
	}
}
