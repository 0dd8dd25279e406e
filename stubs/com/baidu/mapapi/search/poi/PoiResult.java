// Stand-in for the Baidu search SDK's PoiResult: the places a POI search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final int total;

	PoiResult(ERRORNO error, List<PoiInfo> pois, int total) {
		this.error = error;
		this.pois = new ArrayList<PoiInfo>(pois);
		this.total = total;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getTotalPoiNum() {
		return total;
	}
}
