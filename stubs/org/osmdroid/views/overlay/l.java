// Stand-in for osmdroid's overlay item (org.osmdroid.views.overlay.l): a title, a description and
// a position, drawn as its marker image with the marker's hotspot on the position.
package org.osmdroid.views.overlay;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;

public class l {
	private final String title;
	private final String description;
	private final GeoPoint point;
	private Drawable marker;
	private m hotspot = m.CENTER;

	public l(String title, String description, GeoPoint point) {
		this.title = title;
		this.description = description;
		this.point = point;
	}

	/** The title. */
	public String a() {
		return title;
	}

	/** Sets the marker image. */
	public void b(Drawable marker) {
		this.marker = marker;
	}

	/** Sets the point of the marker image that sits on the position. */
	public void a(m hotspot) {
		this.hotspot = hotspot;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public Drawable getMarker() {
		return marker;
	}

	/**
	 * Where the marker image goes when the position is at pixel (the image's own size, placed by
	 * its hotspot), in reuse.
	 */
	public Rect markerBounds(Point pixel, Rect reuse) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		int top = hotspot == m.BOTTOM_CENTER ? pixel.y - height : pixel.y - height / 2;
		reuse.set(pixel.x - width / 2, top, pixel.x - width / 2 + width, top + height);
		return reuse;
	}
}
