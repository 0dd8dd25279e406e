// Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one offline city.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int status;
	/** Percent downloaded. */
	public int ratio;
	public int size;
	public LatLng geoPt;
}
