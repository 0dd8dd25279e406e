package com.telvetra.app.project.utils;

import android.content.Context;

import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The stored user outlives the process and goes with the session on logout. */
@RunWith(RobolectricTestRunner.class)
public class CustomerUtilTest {

	/** As a new process: preferences are read again from their files. */
	private static Context restart() throws Exception {
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void userSurvivesRestartAndLogoutClearsIt() throws Exception {
		UserInfo info = new UserInfo();
		info.setUserId("42");
		info.setNickname("Rider Lee");
		info.setMotoBrand("Alpha");
		CustomerUtil.saveUserInfo(RuntimeEnvironment.getApplication(), info);

		UserInfo read = CustomerUtil.getUserInfo(restart());
		assertEquals("42", read.getUserId());
		assertEquals("Rider Lee", read.getNickname());
		assertEquals("Alpha", read.getMotoBrand());

		// SettingActivity's logout clears the session file
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "userLogin").clearSharedPreferences();
		assertNull(CustomerUtil.getUserInfo(RuntimeEnvironment.getApplication()));
		assertNull(CustomerUtil.getUserInfo(restart()));
	}
}
