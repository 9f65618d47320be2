// Stand-in for the osmdroid bonus pack's info window (org.osmdroid.bonuspack.a.d): a layout
// inflated into the view e, which opens over a map item (the subclass fills it in a(item)) as a
// child of the MapView, and closes again (the subclass is told in a()).
package org.osmdroid.bonuspack.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.views.MapView;

public abstract class d {
	/** The inflated layout. */
	protected View e;
	protected final MapView mapView;
	private boolean open = false;

	public d(int layoutResId, MapView mapView) {
		this.mapView = mapView;
		this.e = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
	}

	/** Called when the window closes. */
	public abstract void a();

	/** Fills the view for the item; called each time the window opens. */
	public abstract void a(c item);

	/**
	 * Closes the window if open, fills it for the item, and shows it with the middle of its bottom
	 * edge over the item's position, moved up or down by offsetY pixels.
	 */
	public void open(c item, int offsetY) {
		close();
		a(item);
		mapView.addView(e, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), offsetY));
		open = true;
	}

	/** Takes the window off the map, if it is open. */
	public void close() {
		if (open) {
			open = false;
			mapView.removeView(e);
			a();
		}
	}

	public boolean isOpen() {
		return open;
	}
}
