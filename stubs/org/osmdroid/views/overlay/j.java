// Stand-in for osmdroid's overlay base (org.osmdroid.views.overlay.j): something drawn over the
// map's tiles that may take touches and taps. MapView draws the overlays in list order and hands
// touches and taps to them in reverse order.
package org.osmdroid.views.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;

public abstract class j {
	/** Supplies the overlay's bitmaps. */
	protected final org.osmdroid.d s;
	/** The display density: sizes in dp times t are pixels. */
	protected final float t;

	public j(org.osmdroid.d resourceProxy) {
		this.s = resourceProxy;
		this.t = resourceProxy.getDensity();
	}

	/** Draws the overlay in the map's pixel coordinates (see MapView). */
	public abstract void a(Canvas canvas, MapView mapView, boolean shadow);

	/** A touch on the map; true when the overlay took it. This one takes none. */
	public boolean b(MotionEvent event, MapView mapView) {
		return false;
	}

	/** A tap on the map; true when the overlay took it. This one takes none. */
	public boolean onSingleTapUp(MotionEvent event, MapView mapView) {
		return false;
	}
}
