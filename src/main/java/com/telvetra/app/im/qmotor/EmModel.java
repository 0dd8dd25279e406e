/*
 * Reads and writes four chat alert switches (notification, sound, vibrate, speaker) as booleans in
 * PreferenceManager, each under its own key, so a key never written reads as true.
 */
package com.telvetra.app.im.qmotor;

/** The chat settings of the privacy screen; each is on until the user turns it off. */
public class EmModel {

	/**
	 * Looks the singleton up on every call, so these methods work only after
	 * PreferenceManager.init has run.
	 */
	private static PreferenceManager prefs() {
		return PreferenceManager.getInstance();
	}

	public boolean getSettingMsgNotification() {
		return prefs().getBoolean("msg_notification");
	}

	public void setSettingMsgNotification(boolean on) {
		prefs().setBoolean("msg_notification", on);
	}

	public boolean getSettingMsgSound() {
		return prefs().getBoolean("msg_sound");
	}

	public void setSettingMsgSound(boolean on) {
		prefs().setBoolean("msg_sound", on);
	}

	public boolean getSettingMsgVibrate() {
		return prefs().getBoolean("msg_vibrate");
	}

	public void setSettingMsgVibrate(boolean on) {
		prefs().setBoolean("msg_vibrate", on);
	}

	public boolean getSettingMsgSpeaker() {
		return prefs().getBoolean("msg_speaker");
	}

	public void setSettingMsgSpeaker(boolean on) {
		prefs().setBoolean("msg_speaker", on);
	}
}
