/*
 * Checks how ResponseUtils reacts to error codes in replies, using a real ModifyPasswordActivity.
 * Code 0 passes quietly with no toast. Code 4001 shows its errdesc as a toast, makes the parsers
 * give null or false, and leaves the screen open. Code 90000 also shows its text, starts
 * LoginActivity and finishes the screen.
 */
package com.telvetra.app.network.http;

import android.support.v4.app.FragmentActivity;

import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.qmotor.ui.mine.ModifyPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reply gate that every parser passes a reply through. */
@RunWith(RobolectricTestRunner.class)
public class ResponseUtilsTest {

	private FragmentActivity screen;

	@Before
	public void openScreen() {
		// A full activity is needed because the checks show toasts, start screens and finish the
		// screen they are given.
		screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
	}

	/** A successful reply around data written with ' for ". */
	private static String ok(String data) {
		// For example, ok("{'a':1}") gives {"errcode":0,"errdesc":"ok","data":{"a":1}}.
		return "{\"errcode\":0,\"errdesc\":\"ok\",\"data\":" + data.replace('\'', '"') + "}";
	}

	@Test
	public void gatePassesZeroSendsExpiredSessionToLoginAndToastsOtherCodes() {
		assertNotNull(ResponseUtils.isResponseErr(screen, ok("{}")));
		assertTrue(ResponseUtils.isOperationErr(screen, ok("{}")));
		assertNull(ShadowToast.getTextOfLatestToast());

		// An ordinary refusal. Only its errdesc text reaches the user, with no change of screen.
		String refused = "{\"errcode\":4001,\"errdesc\":\"库存不足\",\"data\":{}}";
		assertNull(ResponseUtils.isResponseErr(screen, refused));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertFalse(ResponseUtils.isOperationErr(screen, refused));
		assertNull(ResponseUtils.getMotoBrand(screen, refused));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		// An expired session. Besides the toast, the user is sent to LoginActivity and the current
		// screen closes.
		assertNull(ResponseUtils.isResponseErr(screen, "{\"errcode\":90000,\"errdesc\":\"请重新登录\",\"data\":{}}"));
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
