/*
 * Wraps one SharedPreferences file, opened by name in private mode. Each getter returns a typed
 * value, or a fixed default when the key was never written. Each setter writes one key and commits
 * at once. An instance does not check which file it holds, so a key only has meaning in the file
 * its callers open. clearSharedPreferences empties just that one file.
 */
package com.telvetra.app.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file of the app ("userLogin", "loginpwd", "location_service",
 * "person_manage", "shopping_car_number", "transport_info", "first_in_app_file"); each
 * accessor belongs to the file its callers open.
 */
public class SharePreferenceUtil {

	/**
	 * The single file every accessor of this instance reads and writes.
	 */
	private final SharedPreferences sp;

	public SharePreferenceUtil(Context context, String fileName) {
		// Android hands back the same SharedPreferences object for the same name, so two instances
		// on one file see each other's writes.
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void clearSharedPreferences() {
		// commit writes synchronously, so a read made right after this, even through a new
		// instance, sees the emptied file.
		sp.edit().clear().commit();
	}

	/**
	 * Each call opens its own editor and commits it, so two setters in a row mean two writes to
	 * storage.
	 */
	private void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	// "userLogin": the session
	public String getToken() {
		// Gives an empty string rather than null when no token was stored.
		return sp.getString("token", "");
	}

	public void setToken(String token) {
		putString("token", token);
	}

	public String getUserId() {
		return sp.getString("user_id", "");
	}

	public void setUserId(String userId) {
		putString("user_id", userId);
	}

	// "userLogin" (nickname) and "loginpwd" (account)
	public String getUserName() {
		return sp.getString("user_name", "");
	}

	public void setUserName(String userName) {
		putString("user_name", userName);
	}

	// "loginpwd"
	public String getPassword() {
		return sp.getString("password", "");
	}

	public void setPassword(String password) {
		putString("password", password);
	}

	public void setLoginType(String loginType) {
		putString("login_type", loginType);
	}

	// "location_service"
	public boolean getIsOpenService() {
		// False until a value is written.
		return sp.getBoolean("is_open_service", false);
	}

	public void setIsOpenService(boolean open) {
		sp.edit().putBoolean("is_open_service", open).commit();
	}

	// "person_manage": the ride being recorded (state 0 none, 1 riding, 2 stopped)
	public int getRunningState() {
		// Gives 0 when the key was never written.
		return sp.getInt("running_state", 0);
	}

	public void setRunningState(int state) {
		sp.edit().putInt("running_state", state).commit();
	}

	public String getRunningTime() {
		// The default is already in the minutes-and-seconds shape that readers expect.
		return sp.getString("running_time", "00:00");
	}

	public void setRunningTime(String time) {
		putString("running_time", time);
	}

	public long getClickStartBtnTime() {
		// 0 when no start time has been stored.
		return sp.getLong("click_start_time", 0L);
	}

	public void setClickStartBtnTime(long time) {
		sp.edit().putLong("click_start_time", time).commit();
	}

	public float getMaxSpeed() {
		return sp.getFloat("max_speed", 0f);
	}

	public void setMaxSpeed(float speed) {
		sp.edit().putFloat("max_speed", speed).commit();
	}

	public String getHighAltitude() {
		return sp.getString("high_altitude", "");
	}

	public void setHighAltitude(String altitude) {
		putString("high_altitude", altitude);
	}

	/** "0" until an angle is recorded, since readers parse it as a number. */
	public String getHighAngle() {
		return sp.getString("high_angle", "0");
	}

	public void setHighAngle(String angle) {
		putString("high_angle", angle);
	}

	// "shopping_car_number"
	public int getShoppingCarNum() {
		// Gives 0 until a count is stored.
		return sp.getInt("shopping_car_num", 0);
	}

	public void setShoppingCarNum(int num) {
		sp.edit().putInt("shopping_car_num", num).commit();
	}

	// "transport_info": the last transport order's addresses
	public String getFromAddr() {
		return sp.getString("from_addr", "");
	}

	public void setFromAddr(String addr) {
		putString("from_addr", addr);
	}

	public String getToAddr() {
		return sp.getString("to_addr", "");
	}

	public void setToAddr(String addr) {
		putString("to_addr", addr);
	}

	public void setOrder(String orderNo) {
		putString("order_no", orderNo);
	}

	// "first_in_app_file"
	public boolean getFirstInApp() {
		// Defaults to true, so a fresh install reads as a first launch until setFirstInApp(false)
		// is committed.
		return sp.getBoolean("first_in_app", true);
	}

	public void setFirstInApp(boolean first) {
		sp.edit().putBoolean("first_in_app", first).commit();
	}
}
