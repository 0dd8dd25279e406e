/*
 * Walks through registration, login, password reset and the settings screens the way a user would,
 * using the AppTest helpers against the loopback backend. The backend's store is reset before each
 * test, and new phone numbers keep the users apart. Backend replies come back on other threads, so
 * each step that needs one waits for a visible result such as a started screen, a toast or a
 * closing screen. assertNoAddressCarries then checks the backend's request log to confirm that no
 * request address contained a password that was typed.
 */
package com.telvetra.app.qmotor;

import android.webkit.WebView;
import android.widget.EditText;

import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qmotor.ui.login.AgreementActivity;
import com.telvetra.app.qmotor.ui.login.FindPwdActivity;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.qmotor.ui.login.RegisterActivity;
import com.telvetra.app.qmotor.ui.mine.CustomerActivity;
import com.telvetra.app.qmotor.ui.mine.ModifyPasswordActivity;
import com.telvetra.app.qmotor.ui.mine.SettingActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, forgotten password and the account settings. */
public class AccountTest extends AppTest {

	/** Asks for the SMS code on a register-style screen and types it once the app has it. */
	private static void getCode(final android.app.Activity screen, final String phone) {
		// getCode waits until two things hold: the backend has recorded an SMS to this phone, and
		// the screen's confirm_code field equals that code. The screen has then handled the reply
		// before the code is typed.
		type(screen, R.id.phone_number, phone);
		click(screen, R.id.get_check_code);
		waitFor("the SMS code", new Callable<Boolean>() {
			public Boolean call() {
				String code = smsCode(phone);
				return code != null && code.equals(ReflectionHelpers.getField(screen, "confirm_code"));
			}
		});
		// Types the newest code sent to the phone.
		type(screen, R.id.check_code_input, smsCode(phone));
	}

	/** No request address the backend logged carries the secret, plain or in the app's encoding. */
	private static void assertNoAddressCarries(String secret) {
		for (String address : backend.log) {
			// Only the last path segment is checked in decoded form. It is read as MIME Base64
			// with '-' taken as '/'. A segment that doesn't decode leaves decoded empty, so only
			// the plain address is checked.
			String last = address.substring(address.lastIndexOf('/') + 1);
			String decoded = "";
			try {
				decoded = new String(java.util.Base64.getMimeDecoder().decode(last.replace('-', '/')), java.nio.charset.StandardCharsets.UTF_8);
			} catch (IllegalArgumentException notEncoded) {
				// a plain segment
			}
			// The address is the failure message, so a failure shows which request contained the
			// secret.
			assertFalse(address, address.contains(secret) || decoded.contains(secret));
		}
	}

	@Test
	public void registerOpensProfileAndStoresSession() {
		// Opens the login screen, taps register, and opens the RegisterActivity it started.
		RegisterActivity reg = next(click(open(LoginActivity.class), R.id.regist_btn), RegisterActivity.class);
		String phone = newPhone();
		getCode(reg, phone);
		type(reg, R.id.password_input, "secret1");
		type(reg, R.id.confirm_input, "secret1");
		// The first submit comes before the agreement is ticked, so the screen answers with a
		// toast. The next steps tick it and submit again.
		click(reg, R.id.btn_register_now);
		assertEquals(reg.getString(R.string.agree_protocol), toast());
		click(reg, R.id.agrre_deal);
		click(reg, R.id.btn_register_now);
		// Registration completes through a backend reply, so the test waits for the profile screen
		// to be started.
		CustomerActivity profile = waitNext(reg, CustomerActivity.class);
		assertEquals(phone, profile.getIntent().getStringExtra("phoneNum"));
		// A stored token that the backend maps back to a user shows that the session was saved.
		assertFalse(reg.mSpUtil.getToken().isEmpty());
		assertNotNull(backend.store.userByToken(reg.mSpUtil.getToken()));
		assertNoAddressCarries("secret1");
	}

	@Test
	public void loginByPhoneOrEmail() {
		String phone = newPhone();
		// The email is added to the same user record, so the phone number and the email should
		// both log in with one password.
		newUser(phone, "secret1").addProperty("email", phone + "@mail.example");
		MenuActivity menu = login(phone, "secret1");
		assertEquals(phone, CustomerUtil.getUserInfo(menu).getMobile());
		// Clears the main screen instance and the chat login, so the second login starts as it
		// would in a new process.
		freshProcess();
		login(phone + "@mail.example", "secret1");
	}

	@Test
	public void loginRefusals() {
		String phone = newPhone();
		newUser(phone, "secret1");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, "wrong99");
		click(login, R.id.btn_login);
		// The refusal comes back asynchronously, so the test waits until the latest toast shows
		// its text.
		waitFor("the server's refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "账号或密码错误".equals(toast());
			}
		});
		// A refused login must leave no session token stored.
		assertTrue(login.mSpUtil.getToken().isEmpty());
		type(login, R.id.login_password, "");
		click(login, R.id.btn_login);
		// An empty password is flagged on the field itself, and that error is checked straight
		// after the click.
		assertEquals(login.getString(R.string.login_password_empty), ((EditText) login.findViewById(R.id.login_password)).getError().toString());
	}

	@Test
	public void forgottenPasswordThenLoginWithTheNewOne() {
		final String phone = newPhone();
		newUser(phone, "secret1");
		final FindPwdActivity find = next(click(open(LoginActivity.class), R.id.find_pwd_btn), FindPwdActivity.class);
		getCode(find, phone);
		type(find, R.id.password_input, "newpass2");
		type(find, R.id.confirm_input, "newpass2");
		click(find, R.id.btn_register_now);
		// The reset screen closes itself once the backend accepts the new password.
		waitFor("the new password", new Callable<Boolean>() {
			public Boolean call() {
				return find.isFinishing();
			}
		});
		// Logging in with the new password shows that the reset reached the backend.
		login(phone, "newpass2");
		assertNoAddressCarries("newpass2");
	}

	@Test
	public void settingsChangePasswordReadPagesAndLogOut() throws Exception {
		String phone = newPhone();
		newUser(phone, "secret1");
		MenuActivity menu = login(phone, "secret1");
		final ModifyPasswordActivity modify = open(ModifyPasswordActivity.class);
		type(modify, R.id.old_psd, "nottheold");
		click(modify, R.id.save_psd);
		// A wrong old password sets an error on that field.
		assertNotNull(((EditText) modify.findViewById(R.id.old_psd)).getError());
		type(modify, R.id.old_psd, "secret1");
		type(modify, R.id.new_psd, "newpass3");
		type(modify, R.id.new_pwd_again, "newpass3");
		click(modify, R.id.save_psd);
		waitFor("the password change", new Callable<Boolean>() {
			public Boolean call() {
				return modify.isFinishing();
			}
		});
		// Reads the user record straight from the backend store to see the saved password.
		assertEquals("newpass3", backend.store.one("user", "mobile", phone).get("password").getAsString());
		assertNoAddressCarries("newpass3");

		SettingActivity settings = open(SettingActivity.class);
		AgreementActivity about = next(click(settings, R.id.about_us_btn), AgreementActivity.class);
		// The about page's address is taken from what the WebView loaded and fetched from the
		// backend, so the page's own text can be checked.
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		InputStream page = new URL(url).openStream();
		assertTrue(new String(Backend.readAll(page), "UTF-8").contains("关于我们"));

		// Logout must close the main screen and open the login screen. It must also clear the
		// stored token and the saved user info.
		click(settings, R.id.exit_buton);
		waitFor("logout", new Callable<Boolean>() {
			public Boolean call() {
				return menu.isFinishing();
			}
		});
		next(settings, LoginActivity.class);
		assertTrue(new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "userLogin").getToken().isEmpty());
		assertNull(CustomerUtil.getUserInfo(settings));
	}
}
