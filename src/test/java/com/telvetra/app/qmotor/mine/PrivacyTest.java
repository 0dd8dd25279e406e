/*
 * Checks the privacy and cache settings. Turning off sound, chat and notifications must survive
 * into a newly opened settings screen, must leave vibrate on, and must reach EMHelper's model.
 * Each press of the location switch starts MyLocationService, and that start is handed to one
 * service controller so its location client can be checked after each press. Clearing the cache
 * after confirming must reset the size label and delete a file written into the cache directory.
 */
package com.telvetra.app.qmotor.mine;

import android.content.Intent;

import com.easemob.easeui.widget.EaseSwitchButton;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.mine.PrivateSettingActivity;
import com.telvetra.app.qmotor.ui.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy settings kept, location sharing, clear cache. */
public class PrivacyTest extends MineBase {

	private static boolean on(PrivateSettingActivity screen, int id) {
		// The switches are EaseSwitchButton views, and their state is read with isSwitchOpen, not
		// from a checkable view.
		return ((EaseSwitchButton) screen.findViewById(id)).isSwitchOpen();
	}

	/** Runs the service start the settings screen asked for. */
	private static MyLocationService run(ServiceController<MyLocationService> service) {
		// Takes the next service start recorded on the application, checks that it targets
		// MyLocationService, and delivers that same intent to the one controller. startCommand
		// gets flags 0 and start id 1, so state kept on the service instance carries over from one
		// call to the next.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyLocationService.class.getName(), asked.getComponent().getClassName());
		return service.withIntent(asked).startCommand(0, 1).get();
	}

	@Test
	public void switchesAreKeptLocationSharingStartsAndStopsAndCacheClears() throws Exception {
		MenuActivity menu = loginNewUser();
		FileOutputStream junk = new FileOutputStream(new File(menu.getCacheDir(), "junk.bin"));
		// With 4096 bytes in the cache, the settings label cannot read "(0.00KB)"; the clear step
		// later has a real file to remove.
		junk.write(new byte[4096]);
		junk.close();
		SettingActivity settings = openFromMine(menu, R.id.mine_setting_rl, SettingActivity.class);
		assertFalse("(0.00KB)".equals(text(settings, R.id.cacheTv)));

		PrivateSettingActivity privacy = next(click(settings, R.id.private_setting_btn), PrivateSettingActivity.class);
		click(privacy, R.id.switch_sound);
		click(privacy, R.id.switch_chat);
		click(privacy, R.id.switch_notification);
		// A second PrivateSettingActivity must read the stored values back; switch_vibrate was
		// never pressed and stays on.
		PrivateSettingActivity again = open(PrivateSettingActivity.class);
		assertFalse(on(again, R.id.switch_notification));
		assertFalse(on(again, R.id.switch_sound));
		assertTrue(on(again, R.id.switch_vibrate));
		assertFalse(on(again, R.id.switch_chat));
		assertFalse(EMHelper.getInstance().getModel().getSettingMsgNotification());

		ServiceController<MyLocationService> service = Robolectric.buildService(MyLocationService.class).create();
		// Starts recorded before this point are dropped, so the next getNextStartedService returns
		// the start that the switch press asked for.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		click(again, R.id.switch_location);
		assertTrue(run(service).mLocationClient.isStarted());
		click(again, R.id.switch_location);
		// The second press must stop the client on the same service instance, and a newly opened
		// screen must show location sharing off.
		assertFalse(run(service).mLocationClient.isStarted());
		assertFalse(on(open(PrivateSettingActivity.class), R.id.switch_location));

		click(settings, R.id.clear_cache_btn);
		// The cache is cleared only after the dialog is accepted; then both the label and the file
		// are checked.
		answerDialog(true);
		assertEquals("(0.00KB)", text(settings, R.id.cacheTv));
		assertFalse(new File(menu.getCacheDir(), "junk.bin").exists());
	}
}
