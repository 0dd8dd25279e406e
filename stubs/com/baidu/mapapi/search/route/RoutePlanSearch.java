// Stand-in for the Baidu search SDK's RoutePlanSearch: with no road data, a driving route is the straight line through its nodes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plans no roads: a driving route is straight steps from start through each located pass-by node
 * to the end, unlike the SDK, which plans along Baidu's road network; only driving searches are
 * offered.
 */
public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = plan(option);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static DrivingRouteResult plan(DrivingRoutePlanOption option) {
		List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		if (option == null || !hasLocation(option.from) || !hasLocation(option.to)) {
			return new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, lines);
		}
		List<LatLng> nodes = new ArrayList<LatLng>();
		nodes.add(option.from.location);
		if (option.passBy != null) {
			for (PlanNode node : option.passBy) {
				if (hasLocation(node)) {
					nodes.add(node.location);
				}
			}
		}
		nodes.add(option.to.location);
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		for (int i = 1; i < nodes.size(); i++) {
			steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(nodes.get(i - 1), nodes.get(i))));
		}
		lines.add(new DrivingRouteLine(RouteNode.location(option.from.location), RouteNode.location(option.to.location),
				steps));
		return new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
	}

	private static boolean hasLocation(PlanNode node) {
		return node != null && node.location != null;
	}
}
