// Stand-in for osmdroid's snappable-overlay interface (org.osmdroid.views.overlay.k): an overlay
// with a point a touch can snap to.
package org.osmdroid.views.overlay;

import android.graphics.Point;

public interface k {
	/** True when (x, y) is near the overlay's point, which is written to snapPoint. */
	boolean a(int x, int y, Point snapPoint, org.osmdroid.a.c mapView);
}
