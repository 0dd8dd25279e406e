package com.telvetra.app.qmotor.ui.address;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the province/city/district tree of Cityinfo into the name lists of the CityPicker wheels.
 * The ids of the districts last listed are kept, index for index, for getCouny_list_code.
 */
public class CitycodeUtil {
	private static CitycodeUtil singleton;
	private ArrayList<String> couny_list_code = new ArrayList<String>();

	private CitycodeUtil() {
	}

	public static synchronized CitycodeUtil getSingleton() {
		if (singleton == null) {
			singleton = new CitycodeUtil();
		}
		return singleton;
	}

	/** The names of the provinces. */
	public ArrayList<String> getProvince(List<Cityinfo> provinces) {
		return names(provinces, null);
	}

	/** The names of the cities of the province at provinceIndex. */
	public ArrayList<String> getCity(List<Cityinfo> provinces, int provinceIndex) {
		return names(children(at(provinces, provinceIndex)), null);
	}

	/** The names of the districts of one city; their ids become getCouny_list_code. */
	public ArrayList<String> getCouny(List<Cityinfo> provinces, int provinceIndex, int cityIndex) {
		List<Cityinfo> cities = children(at(provinces, provinceIndex));
		ArrayList<String> codes = new ArrayList<String>();
		ArrayList<String> names = names(children(at(cities, cityIndex)), codes);
		couny_list_code = codes;
		return names;
	}

	public ArrayList<String> getCouny_list_code() {
		return couny_list_code;
	}

	// An index of -1 is a wheel not yet moved, which stands at its first entry.
	private static Cityinfo at(List<Cityinfo> list, int index) {
		if (index < 0) {
			index = 0;
		}
		if (list == null || index >= list.size()) {
			return null;
		}
		return list.get(index);
	}

	private static List<Cityinfo> children(Cityinfo info) {
		return info == null ? null : info.getCityInfos();
	}

	private static ArrayList<String> names(List<Cityinfo> list, List<String> codes) {
		ArrayList<String> names = new ArrayList<String>();
		if (list != null) {
			for (Cityinfo info : list) {
				names.add(info.getCity_name());
				if (codes != null) {
					codes.add(info.getId());
				}
			}
		}
		return names;
	}
}
