// Stand-in for the Baidu search SDK's PoiSearch: a nearby search looks in the stand-in's place table (keyword, radius, nearest first, paged).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a fixed local place table instead of Baidu's online service, always nearest first
 * whatever the sort type; results are posted to the main thread.
 */
public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(PoiNearbySearchOption option) {
		List<PlaceTable.Place> found = option.location == null ? new ArrayList<PlaceTable.Place>()
				: PlaceTable.nearby(option.keyword, option.location, option.radius);
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		int from = option.pageNum * option.pageCapacity;
		for (int i = from; i < found.size() && i < from + option.pageCapacity; i++) {
			PoiInfo poi = new PoiInfo();
			poi.address = found.get(i).address;
			poi.location = found.get(i).location;
			page.add(poi);
		}
		final PoiResult result = new PoiResult(found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR,
				page, found.size());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
