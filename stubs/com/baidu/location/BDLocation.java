// Stand-in for the Baidu location SDK's BDLocation: one fix from Android's LocationManager.
package com.baidu.location;

import android.location.Location;

import java.util.Locale;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final double altitude;
	private final float speed;
	private final float radius;
	private final String addrStr;

	BDLocation(Location fix, boolean needAddress) {
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
		altitude = fix.getAltitude();
		speed = fix.getSpeed() * 3.6f; // km/h, as Baidu gives it (Android's fix: m/s)
		radius = fix.getAccuracy();
		// No address server here: the address is the point itself.
		addrStr = needAddress ? String.format(Locale.US, "%.6f,%.6f", latitude, longitude) : null;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getSpeed() {
		return speed;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	// No address server here, so the city is unknown.
	public String getCity() {
		return null;
	}
}
