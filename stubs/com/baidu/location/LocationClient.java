// Stand-in for the Baidu location SDK's LocationClient: reports the fixes of Android's own LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener fixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		List<String> providers = new ArrayList<String>();
		// Device_Sensors means the GPS alone; the network provider joins in the other mode.
		if (option.openGps || option.mode == LocationClientOption.LocationMode.Device_Sensors) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		Location last = null;
		for (String provider : providers) {
			// Any failure here delivers nothing to the listeners, while the SDK still calls them
			// with an error code in the fix.
			try {
				if (!manager.isProviderEnabled(provider)) {
					continue;
				}
				// A scanSpan of 0 asks Android for updates as often as it gives them, while the
				// SDK reads a span under 1000 ms as one fix only.
				manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0f, fixListener,
						Looper.getMainLooper());
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			} catch (SecurityException e) {
				// No location permission: this provider gives no fixes.
			} catch (IllegalArgumentException e) {
				// The device has no such provider.
			}
		}
		if (last != null) {
			final Location first = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(first);
				}
			});
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		handler.removeCallbacksAndMessages(null);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(fixListener);
		}
	}

	private void deliver(Location fix) {
		if (!started || fix == null) {
			return;
		}
		BDLocation location = new BDLocation(fix, option.wantsAddress());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
