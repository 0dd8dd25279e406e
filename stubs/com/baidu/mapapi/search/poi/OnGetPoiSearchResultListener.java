// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener: hears POI search answers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
