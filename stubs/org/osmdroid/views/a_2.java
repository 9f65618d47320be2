// Stand-in for osmdroid's map controller (org.osmdroid.views.a_2): zooms and moves its MapView.
package org.osmdroid.views;

import org.osmdroid.util.GeoPoint;

public class a_2 {
	private final MapView mapView;

	public a_2(MapView mapView) {
		this.mapView = mapView;
	}

	/** Sets the zoom level (kept within the view's limits); returns the level set. */
	public int a(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	/** Centres the map on the point at once. */
	public void b(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Scrolls the map smoothly to the point. */
	public void a(GeoPoint point) {
		mapView.animateTo(point);
	}

	/** Scrolls the map smoothly to the latitude and longitude, in degrees. */
	public void a(double latitude, double longitude) {
		mapView.animateTo(new GeoPoint(latitude, longitude));
	}
}
