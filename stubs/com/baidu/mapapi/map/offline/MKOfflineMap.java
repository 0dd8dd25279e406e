// Stand-in for the Baidu map SDK's MKOfflineMap: a tiny catalogue of offline city maps; a download finishes on the next turn of the main looper.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	// Downloaded maps outlive one MKOfflineMap, as the SDK's files on disk do.
	private static final Map<Integer, MKOLUpdateElement> DOWNLOADS = new LinkedHashMap<Integer, MKOLUpdateElement>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<MKOLSearchRecord> catalogue = new ArrayList<MKOLSearchRecord>();
	private final Map<Integer, LatLng> centres = new LinkedHashMap<Integer, LatLng>();
	private MKOfflineMapListener listener;

	/**
	 * A fixed handful of entries, where the SDK lists every city it offers.
	 */
	public MKOfflineMap() {
		catalogue.add(city(131, "北京市", 41246803, 39.904200, 116.407400));
		catalogue.add(city(289, "上海市", 35882347, 31.230400, 121.473700));
		catalogue.add(province(7, "广东省", city(257, "广州市", 30457331, 23.129100, 113.264400),
				city(340, "深圳市", 27816472, 22.543100, 114.057900)));
		catalogue.add(province(29, "浙江省", city(179, "杭州市", 24398115, 30.274100, 120.155100),
				city(180, "宁波市", 15720938, 29.868300, 121.544000)));
		catalogue.add(province(16, "江苏省", city(315, "南京市", 22961804, 32.060300, 118.796900),
				city(224, "苏州市", 21330752, 31.298900, 120.585300)));
	}

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/** Ends this module: no more state reaches its listener; downloaded maps stay. */
	public void destroy() {
		listener = null;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(catalogue);
	}

	/** Starts (or resumes) the download of a catalogue entry; false for an unknown id. */
	public boolean start(final int cityId) {
		MKOLSearchRecord record = find(cityId, catalogue);
		if (record == null) {
			return false;
		}
		synchronized (DOWNLOADS) {
			MKOLUpdateElement element = DOWNLOADS.get(cityId);
			if (element == null) {
				element = new MKOLUpdateElement();
				element.cityID = cityId;
				element.cityName = record.cityName;
				element.size = record.size;
				element.geoPt = centres.get(cityId);
				DOWNLOADS.put(cityId, element);
			}
			if (element.status == MKOLUpdateElement.FINISHED) {
				return true;
			}
			element.status = MKOLUpdateElement.DOWNLOADING;
			element.ratio = 0;
		}
		// The download ends in one step at 100 percent with a single update, while the SDK reports
		// rising ratios as the data arrives.
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (DOWNLOADS) {
					MKOLUpdateElement element = DOWNLOADS.get(cityId);
					if (element == null) {
						return;
					}
					element.status = MKOLUpdateElement.FINISHED;
					element.ratio = 100;
				}
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
				}
			}
		});
		return true;
	}

	/**
	 * Downloads live in memory only and vanish when the process ends, unlike the SDK's files;
	 * removing just drops the record.
	 */
	public boolean remove(int cityId) {
		synchronized (DOWNLOADS) {
			return DOWNLOADS.remove(cityId) != null;
		}
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		ArrayList<MKOLUpdateElement> all = new ArrayList<MKOLUpdateElement>();
		synchronized (DOWNLOADS) {
			for (MKOLUpdateElement element : DOWNLOADS.values()) {
				all.add(copy(element));
			}
		}
		return all;
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		synchronized (DOWNLOADS) {
			MKOLUpdateElement element = DOWNLOADS.get(cityId);
			return element != null ? copy(element) : null;
		}
	}

	private static MKOLUpdateElement copy(MKOLUpdateElement element) {
		MKOLUpdateElement copy = new MKOLUpdateElement();
		copy.cityID = element.cityID;
		copy.cityName = element.cityName;
		copy.status = element.status;
		copy.ratio = element.ratio;
		copy.size = element.size;
		copy.geoPt = element.geoPt;
		return copy;
	}

	private static MKOLSearchRecord find(int cityId, ArrayList<MKOLSearchRecord> records) {
		for (MKOLSearchRecord record : records) {
			if (record.cityID == cityId) {
				return record;
			}
			if (record.childCities != null) {
				MKOLSearchRecord child = find(cityId, record.childCities);
				if (child != null) {
					return child;
				}
			}
		}
		return null;
	}

	private MKOLSearchRecord city(int id, String name, int size, double lat, double lng) {
		MKOLSearchRecord record = new MKOLSearchRecord();
		record.cityID = id;
		record.cityName = name;
		record.size = size;
		centres.put(id, new LatLng(lat, lng));
		return record;
	}

	/** A province's data is that of its cities; its map opens on its first city. */
	private MKOLSearchRecord province(int id, String name, MKOLSearchRecord... cities) {
		MKOLSearchRecord record = new MKOLSearchRecord();
		record.cityID = id;
		record.cityName = name;
		record.childCities = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord city : cities) {
			record.childCities.add(city);
			record.size += city.size;
		}
		centres.put(id, centres.get(cities[0].cityID));
		return record;
	}
}
