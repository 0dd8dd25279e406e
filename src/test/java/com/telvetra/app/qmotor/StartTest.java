/*
 * Robolectric tests that start the app through its launcher entry and follow it to the main
 * screen. The launch helper checks that the package's launcher activity is SkipActivity, builds
 * it, and hands it to waitNext, which each test uses to reach MenuActivity. The tests then check
 * that a stored session refreshes the user on start, that the tabs switch and the club tab sends a
 * logged-out user to log in, and that a second back press finishes the main screen.
 */
package com.telvetra.app.qmotor;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qmotor.ui.fragment.TabShopCopy;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.qmotor.ui.login.SkipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch and the main screen. */
public class StartTest extends AppTest {

	private static SkipActivity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Only the first launcher match is checked. An empty result throws on get(0) before the
		// assertion runs.
		assertEquals(SkipActivity.class.getName(), found.get(0).activityInfo.name);
		// setup() creates, starts and resumes the splash, so it is already running when waitNext
		// watches for the next screen.
		return Robolectric.buildActivity(SkipActivity.class, main).setup().get();
	}

	@Test
	public void launchShowsSplashThenMainScreen() {
		waitNext(launch(), MenuActivity.class);
	}

	@Test
	public void launchWithSessionRefreshesUserFirst() {
		String phone = newPhone();
		JsonObject user = newUser(phone, "secret1");
		login(phone, "secret1");
		// The nickname changes only after login, so the main screen can show it only if launch
		// fetches the user again.
		user.addProperty("nickname", "Rider Lee");
		waitNext(launch(), MenuActivity.class);
		assertEquals("Rider Lee", CustomerUtil.getUserInfo(RuntimeEnvironment.getApplication()).getNickname());
		// The start also signs the user into the messaging helper.
		assertTrue(EMHelper.getInstance().isLoggedIn());
	}

	@Test
	public void tabsSwitchAndClubAsksToLogIn() {
		MenuActivity menu = waitNext(launch(), MenuActivity.class);
		click(menu, R.id.shop_tab);
		Fragment shown = menu.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(shown instanceof TabShopCopy && shown.isVisible());
		click(menu, R.id.club_tab);
		// Confirming the dialog is what leads on to the login screen.
		answerDialog(true);
		next(menu, LoginActivity.class);
	}

	@Test
	public void backTwiceLeaves() {
		MenuActivity menu = waitNext(launch(), MenuActivity.class);
		menu.onBackPressed();
		// The first back press leaves the screen open; only the second finishes it.
		assertTrue(!menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
