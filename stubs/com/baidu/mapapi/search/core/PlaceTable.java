// Part of the Baidu search SDK stand-in: the small place table that the POI search and the geocoder look in (name, address, lat, lng).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {
	private static final String[][] PLACES = {
			{ "中石化天河北加油站", "广东省广州市天河区天河北路188号", "23.1380", "113.3230" },
			{ "中石油体育西加油站", "广东省广州市天河区体育西路90号", "23.1330", "113.3180" },
			{ "中石化黄埔大道加油站", "广东省广州市天河区黄埔大道西66号", "23.1250", "113.3380" },
			{ "中石化白云北环加油站", "广东省广州市白云区北环路120号", "23.1970", "113.2710" },
			{ "越秀公园", "广东省广州市越秀区解放北路988号", "23.1400", "113.2650" },
			{ "中石化科技园加油站", "广东省深圳市南山区科技南路30号", "22.5360", "113.9460" },
			{ "中石油海岸城加油站", "广东省深圳市南山区海岸路12号", "22.5190", "113.9350" },
			{ "深圳湾公园", "广东省深圳市南山区滨海大道", "22.5120", "113.9540" },
			{ "中石化光华路加油站", "北京市北京市朝阳区光华路16号", "39.9140", "116.4560" },
			{ "中石油建国门加油站", "北京市北京市东城区建国门内大街8号", "39.9080", "116.4300" },
			{ "天坛公园", "北京市北京市东城区天坛路甲1号", "39.8820", "116.4100" },
			{ "中石化西湖加油站", "浙江省杭州市西湖区北山路40号", "30.2600", "120.1500" },
			{ "西湖", "浙江省杭州市西湖区龙井路1号", "30.2470", "120.1430" },
			{ "中石油东湖加油站", "湖北省武汉市武昌区东湖路98号", "30.5520", "114.3720" } };

	private PlaceTable() {
	}

	/** One row of the table. */
	public static final class Place {
		public final String name;
		public final String address;
		public final LatLng location;

		Place(String[] row) {
			name = row[0];
			address = row[1];
			location = new LatLng(Double.parseDouble(row[2]), Double.parseDouble(row[3]));
		}
	}

	/** The places whose name holds the keyword (any place when none is given) within the radius in metres, nearest first. */
	public static List<Place> nearby(String keyword, final LatLng from, int radius) {
		List<Place> found = new ArrayList<Place>();
		for (String[] row : PLACES) {
			Place place = new Place(row);
			if ((keyword == null || place.name.contains(keyword)) && metres(from, place.location) <= radius) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(metres(from, a.location), metres(from, b.location));
			}
		});
		return found;
	}

	/** The first place whose name or address holds the text, or null. */
	public static Place named(String text) {
		for (String[] row : PLACES) {
			if (row[0].contains(text) || row[1].contains(text)) {
				return new Place(row);
			}
		}
		return null;
	}

	/** Great-circle distance in metres. */
	private static double metres(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
