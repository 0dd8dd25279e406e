/*
 * Opens the app's SQLite database through SQLiteOpenHelper. Cupboard creates one table per
 * registered entity class when the file is first made, and upgrades those tables when the version
 * rises.
 */
package com.telvetra.app.qmotor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/** The app's local database: ride points, command messages, chat images and short trip lists. */
public class CupboardSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "qmotor.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases that already exist on
	 * devices.
	 */
	private static final int DATABASE_VERSION = 1;

	static {
		// Registering in a static initializer makes the classes known to cupboard() before any
		// instance exists, and so before onCreate or onUpgrade can run.
		cupboard().register(RideRouteInfo.class);
		cupboard().register(CmdLoaclMessage.class);
		cupboard().register(ChatImages.class);
		cupboard().register(ShortTravalBean.class);
	}

	public CupboardSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		cupboard().withDatabase(db).createTables();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading is left wholly to Cupboard's upgradeTables. There are no per-version steps, so
		// oldVersion and newVersion are not consulted.
		cupboard().withDatabase(db).upgradeTables();
	}
}
