/*
 * Frames a list of markers on an osmdroid map. A single marker is centred at a fixed zoom, several
 * markers are fitted into their bounding box plus a margin, and a map that has not been laid out
 * defers the work.
 */
package com.torbelio.android.qyerguide.utils.map;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;

import java.util.List;

/**
 * 地图视野
 */
public class MapUtil {

	/** 只有一个点时的缩放级别 */
	private static final int SINGLE_POI_ZOOM = 15;

	/**
	 * 移动、缩放地图使所有标记都在视野内；地图还没布局时等布局后再做
	 */
	public static void setPoiMoveCameraAndZoomByOverlay(final List<JoyMapOverlayItem> items, final MapView mapView) {
		if (items == null || items.isEmpty()) {
			return;
		}
		// A map without size cannot fit a box, so the call is retried after layout.
		if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
			mapView.post(new Runnable() {
				@Override
				public void run() {
					// If the width is still zero on that retry, the request is dropped.
					if (mapView.getWidth() > 0) {
						setPoiMoveCameraAndZoomByOverlay(items, mapView);
					}
				}
			});
			return;
		}
		if (items.size() == 1) {
			mapView.getController().setZoom(SINGLE_POI_ZOOM);
			mapView.getController().setCenter(items.get(0).getPoint());
			return;
		}
		// Coordinates are in microdegrees (E6), so plain integer min/max bounds work.
		int north = Integer.MIN_VALUE, south = Integer.MAX_VALUE, east = Integer.MIN_VALUE, west = Integer.MAX_VALUE;
		for (JoyMapOverlayItem item : items) {
			IGeoPoint p = item.getPoint();
			north = Math.max(north, p.getLatitudeE6());
			south = Math.min(south, p.getLatitudeE6());
			east = Math.max(east, p.getLongitudeE6());
			west = Math.min(west, p.getLongitudeE6());
		}
		// 四周各留出跨度的 1/5，标记不贴边
		int latMargin = (north - south) / 5;
		// A latitude span of 1,000,000 (one degree) adds 200,000 above and 200,000 below.
		int lonMargin = (east - west) / 5;
		mapView.zoomToBoundingBox(new BoundingBoxE6(north + latMargin, east + lonMargin, south - latMargin, west - lonMargin));
	}
}
