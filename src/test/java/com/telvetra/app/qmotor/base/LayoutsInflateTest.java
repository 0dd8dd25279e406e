package com.telvetra.app.qmotor.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.InflateException;
import android.view.View;

import com.telvetra.app.qmotor.AppTest;
import com.telvetra.app.qmotor.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen's layout inflates when its activity opens. Screens open with an empty intent, so those that need extras
 * fail in onData, after their layout was set and their views found: only throws on resources and view types count.
 */
public class LayoutsInflateTest extends AppTest {

	/** Screens opened without their extras may still fail on their late replies; that is not what this test judges. */
	@org.junit.After
	@Override
	public void drainRequests() throws Exception {
		for (int i = 0; i < 100; i++) {
			try {
				super.drainRequests();
				return;
			} catch (RuntimeException expected) {
				// the next message is handled in the next round
			}
		}
	}

	@Test
	public void everyDeclaredActivityInflatesItsLayout() throws Exception {
		loginNewUser();
		ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		StringBuilder faults = new StringBuilder();
		// LoginActivity ends the session it finds, so it opens last.
		List<ActivityInfo> order = new ArrayList<ActivityInfo>(Arrays.asList(declared));
		for (ActivityInfo info : declared) {
			if (info.name.equals(LoginActivity.class.getName())) {
				order.remove(info);
				order.add(info);
			}
		}
		for (ActivityInfo info : order) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
				org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).create();
				// as on a device, a screen that closes itself while it is created is not started
				if (!screen.get().isFinishing()) {
					screen.start().postCreate(null).resume().visible();
				}
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Throwable t) {
				String fault = layoutFault(t);
				if (fault != null) {
					faults.append(info.name).append(": ").append(fault).append('\n');
				}
				flush();
			}
		}
		assertEquals("", faults.toString());
	}

	/** Runs what a screen that failed left queued, so that it does not fail the next one. */
	private static void flush() {
		for (int i = 0; i < 5; i++) {
			try {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			} catch (Throwable ignored) {
				// the failed screen's own leftovers
			}
		}
	}

	private static Throwable rootOf(Throwable t) {
		while (t.getCause() != null && t.getCause() != t) {
			t = t.getCause();
		}
		return t;
	}

	private static StackTraceElement appFrame(Throwable t) {
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("com.telvetra")) {
				return e;
			}
		}
		return null;
	}

	/** Whether the stack runs through the screen's onData (views found, layout set): a later throw is about data. */
	private static boolean inOnData(Throwable t) {
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getMethodName().equals("onInit")) {
				return false;
			}
			if (e.getMethodName().equals("onData")) {
				return true;
			}
		}
		return false;
	}

	/** The layout fault a throw shows, or null when the screen failed on something else (missing extras, data). */
	private static String layoutFault(Throwable thrown) {
		for (Throwable t = thrown; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t instanceof InflateException || t instanceof Resources.NotFoundException) {
				return t.toString() + " @ " + appFrame(t);
			}
		}
		Throwable root = rootOf(thrown);
		if (inOnData(root)) {
			return null;
		}
		if (root instanceof ClassCastException && isView(between(root.getMessage(), "class ", " cannot be cast"))) {
			return root + " @ " + appFrame(root);
		}
		if (root instanceof NullPointerException && isView(calledOn(root.getMessage()))) {
			return root + " @ " + appFrame(root);
		}
		return null;
	}

	/** The type whose method a helpful NullPointerException message says was called on null. */
	private static String calledOn(String message) {
		String method = between(message, "Cannot invoke \"", "(");
		return method == null ? null : method.substring(0, Math.max(0, method.lastIndexOf('.')));
	}

	private static String between(String text, String start, String end) {
		if (text == null || !text.startsWith(start) || text.indexOf(end, start.length()) < 0) {
			return null;
		}
		return text.substring(start.length(), text.indexOf(end, start.length()));
	}

	private static boolean isView(String className) {
		try {
			return className != null && View.class.isAssignableFrom(Class.forName(className));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
