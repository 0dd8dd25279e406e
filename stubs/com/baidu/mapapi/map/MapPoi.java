// Stand-in for the Baidu map SDK's MapPoi: a place label of the base map (this plain map shows none).
package com.baidu.mapapi.map;

public final class MapPoi {
	private MapPoi() {
	}
}
