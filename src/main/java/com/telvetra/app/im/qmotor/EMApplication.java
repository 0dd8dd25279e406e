package com.telvetra.app.im.qmotor;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/** The app's Application: starts the map SDK and the chat helper. */
public class EMApplication extends Application {

	/** The nick sent to the chat service after login. */
	public static String currentUserNick = "";

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		EMHelper.getInstance().init(this);
	}
}
