// Stand-in for the Baidu map SDK's MapView: a plain View over a BaiduMap; it draws a background, lines and a dot per marker, pans and reports taps.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
	private static final int HIT_RADIUS = 40;
	private static String customMapStylePath;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean zoomControls = true;
	private float downX, downY, lastX, lastY;
	private boolean panning;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The style file is kept; this plain map has a single look. */
	public static void setCustomMapStylePath(String path) {
		customMapStylePath = path;
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Stored only: no zoom buttons are drawn, unlike the SDK's view.
	 */
	public void showZoomControls(boolean show) {
		zoomControls = show;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(237, 234, 226));
		Projection projection = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Polyline) {
				Polyline line = (Polyline) overlay;
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				for (int i = 1; i < line.points.size(); i++) {
					Point a = projection.toScreenLocation(line.points.get(i - 1));
					Point b = projection.toScreenLocation(line.points.get(i));
					canvas.drawLine(a.x, a.y, b.x, b.y, paint);
				}
			}
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(229, 83, 61));
		// Every marker is a fixed red dot and its icon is ignored, unlike the SDK, which draws the
		// icon.
		for (Marker marker : markersByZIndex()) {
			Point p = projection.toScreenLocation(marker.position);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
		// No info window is drawn, though tap() still answers it, and no accuracy circle; the SDK
		// draws both.
		MyLocationData own = map.myLocationData;
		if (map.myLocationEnabled && own != null) {
			Point p = projection.toScreenLocation(new LatLng(own.latitude, own.longitude));
			paint.setColor(Color.rgb(51, 122, 229));
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.touchListener != null) {
			map.touchListener.onTouch(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			panning = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY) > HIT_RADIUS / 4) {
				panning = true;
			}
			if (panning) {
				// Dragging moves the centre the opposite way of the finger.
				Point centre = map.centrePoint();
				map.target = map.getProjection().fromScreenLocation(new Point(
						Math.round(centre.x - (event.getX() - lastX)), Math.round(centre.y - (event.getY() - lastY))));
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (panning) {
				// The status listener hears of a drag only after the finger lifts, all three
				// callbacks at once; the SDK calls them as the drag goes.
				map.statusChanged();
			} else {
				tap(Math.round(event.getX()), Math.round(event.getY()));
			}
			return true;
		default:
			return true;
		}
	}

	/** A tap goes to the info window, else to the top marker under it, else to the map. */
	private void tap(int x, int y) {
		Projection projection = map.getProjection();
		InfoWindow window = map.infoWindow;
		if (window != null) {
			Point p = projection.toScreenLocation(window.position);
			if (Math.hypot(x - p.x, y - (p.y - window.yOffset)) <= HIT_RADIUS) {
				if (window.listener != null) {
					window.listener.onInfoWindowClick();
				}
				return;
			}
		}
		List<Marker> markers = markersByZIndex();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Point p = projection.toScreenLocation(markers.get(i).position);
			if (Math.hypot(x - p.x, y - p.y) <= HIT_RADIUS) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick(markers.get(i));
				}
				return;
			}
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	private List<Marker> markersByZIndex() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		return markers;
	}
}
