// Stand-in for the Baidu map SDK's MKOLSearchRecord: one entry of the offline-map catalogue (a province with its cities, or a city).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** Size of the map data in bytes. */
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
