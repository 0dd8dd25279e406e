package com.telvetra.app.qmotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.gson.JsonObject;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.qmotor.ui.login.LoginActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in on loopback, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final Backend backend = Backend.start();
	private static final AtomicInteger phones = new AtomicInteger(100);

	/** Each test starts with the backend holding the operator's data alone. */
	@org.junit.Before
	public void freshBackend() {
		backend.store.reset();
		freshProcess();
	}

	/** As a new process would start: no main screen, nobody signed in to chat. */
	public void freshProcess() {
		MenuActivity.instance = null;
		com.easemob.chat.EMChatManager.getInstance().logout();
	}

	/** Runs the main looper until the condition holds: the app's replies come back from other threads. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Opens the activity a screen started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Waits until the screen starts the expected activity, then opens it. */
	protected static <T extends Activity> T waitNext(final Activity from, Class<T> expected) {
		waitFor(expected.getSimpleName() + " to start", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return next(from, expected);
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks a view of the screen; gives the screen back. */
	protected static <T extends Activity> T click(T a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A phone number no other test has used. */
	protected static String newPhone() {
		return "1390000" + String.format("%04d", phones.incrementAndGet());
	}

	/** A user the backend knows, as if registered before. */
	protected static JsonObject newUser(String phone, String password) {
		return backend.addUser(phone, password);
	}

	/** The last SMS code the backend sent to a phone. */
	protected static String smsCode(String phone) {
		java.util.List<JsonObject> sent = backend.store.where("sms", "mobile", phone);
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("code").getAsString();
	}

	/** Clicks the confirm (or cancel) button of the dialog shown last. */
	protected static void answerDialog(boolean confirm) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		d.findViewById(confirm ? R.id.sweet_confirm : R.id.sweet_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final EMCallBack NONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/** a asks b to be friends on their own device and b accepts on theirs, before anyone uses the app. */
	protected static void befriend(JsonObject a, JsonObject b) throws Exception {
		signIn(a);
		EMContactManager.getInstance().addContact(b.get("im_user_id").getAsString(), "hi");
		signIn(b);
		EMContactManager.getInstance().acceptInvitation(a.get("im_user_id").getAsString());
		signIn(null);
	}

	/** Signs a user in to the chat service on this device (null: out), as their own app would, and lets the app's helper catch up. */
	protected static void signIn(JsonObject user) {
		settle();
		if (user == null) {
			EMChatManager.getInstance().logout();
		} else {
			EMChatManager.getInstance().login(user.get("im_user_id").getAsString(), "", NONE);
		}
		settle();
	}

	/** Waits until the chat helper has handled the chat events and synced the contacts. */
	protected static void settle() {
		waitFor("the chat helper", new Callable<Boolean>() {
			public Boolean call() {
				return !ReflectionHelpers.<Boolean>getField(EMHelper.getInstance(), "syncingContacts");
			}
		});
	}

	/** Calls a backend path as the user's own app would (a session of theirs); gives "data", failing on a refusal. */
	/** Logs in through the login screen; gives the main screen that opens. */
	protected static MenuActivity login(String account, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_username, account);
		type(login, R.id.login_password, password);
		click(login, R.id.btn_login);
		return waitNext(login, MenuActivity.class);
	}

	/** A new user, logged in. */
	protected static MenuActivity loginNewUser() {
		String phone = newPhone();
		newUser(phone, "secret1");
		return login(phone, "secret1");
	}
}
