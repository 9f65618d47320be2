// Part of the MapView stand-in (org.osmdroid.views.MapView): a built-in zoom button zooms in or
// out by one level.
package org.osmdroid.views;

import android.view.View;

class MapZoomListener implements View.OnClickListener {
	final MapView mapView;
	private final boolean zoomIn;

	MapZoomListener(MapView mapView, boolean zoomIn) {
		this.mapView = mapView;
		this.zoomIn = zoomIn;
	}

	public void onClick(View button) {
		mapView.getController_2().a(mapView.getZoomLevel() + (zoomIn ? 1 : -1));
	}
}
