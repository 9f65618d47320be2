// Part of the MapView stand-in (org.osmdroid.views.MapView): drags move the map, flings throw it,
// taps go to the overlays.
package org.osmdroid.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MapView mapView;

	MapGestureListener(MapView mapView) {
		this.mapView = mapView;
	}

	/** A new touch stops a fling or an animation. */
	public boolean onDown(MotionEvent event) {
		mapView.getScroller().forceFinished(true);
		return true;
	}

	public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
		mapView.scrollBy((int) distanceX, (int) distanceY);
		return true;
	}

	public boolean onFling(MotionEvent first, MotionEvent current, float velocityX, float velocityY) {
		mapView.fling(velocityX, velocityY);
		return true;
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return mapView.tap(event);
	}
}
