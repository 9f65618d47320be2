// Part of the MapView stand-in (org.osmdroid.views.MapView): a pinch zooms by one level for each
// doubling (or halving) of the distance between the fingers, when the pinch ends.
package org.osmdroid.views;

import android.view.ScaleGestureDetector;

class MapScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final MapView mapView;
	private float scale;

	MapScaleListener(MapView mapView) {
		this.mapView = mapView;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		scale = 1;
		return true;
	}

	public boolean onScale(ScaleGestureDetector detector) {
		scale *= detector.getScaleFactor();
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		int levels = (int) Math.round(Math.log(scale) / Math.log(2));
		if (levels != 0)
			mapView.getController_2().a(mapView.getZoomLevel() + levels);
	}
}
