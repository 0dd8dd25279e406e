// Stand-in for the Baidu search SDK's GeoCoder: an address is found in the stand-in's place table (or given as "lat,lng"); a point's address is the nearest place's, else its "lat,lng".
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers from a fixed local place table or a typed "lat,lng", ignoring the option's city, whereas
 * the SDK's GeoCoder asks Baidu's online service; results still arrive later through the listener
 * on the main thread.
 */
public class GeoCoder {
	/** How far from a point a place may be and still give the point its address, in metres. */
	private static final int NEAR = 1000;
	private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		String address = option != null ? option.address : null;
		LatLng point = parse(address);
		PlaceTable.Place place = point == null && address != null && address.trim().length() > 0 ? PlaceTable.named(address.trim()) : null;
		if (place != null) {
			point = place.location;
			address = place.address;
		}
		final GeoCodeResult result = point != null
				? new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, address)
				: new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option != null ? option.location : null;
		List<PlaceTable.Place> near = point != null ? PlaceTable.nearby(null, point, NEAR) : null;
		final ReverseGeoCodeResult result = point != null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, near.isEmpty() ? format(point) : near.get(0).address)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static LatLng parse(String address) {
		if (address == null) {
			return null;
		}
		Matcher m = LAT_LNG.matcher(address);
		if (!m.matches()) {
			return null;
		}
		double lat = Double.parseDouble(m.group(1));
		double lng = Double.parseDouble(m.group(2));
		if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			return null;
		}
		return new LatLng(lat, lng);
	}

	private static String format(LatLng point) {
		return String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
	}
}
