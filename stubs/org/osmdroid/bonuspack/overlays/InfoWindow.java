// Stand-in for the osmdroid bonus pack's info window (org.osmdroid.bonuspack.overlays.InfoWindow): a
// layout inflated into the view mView, which opens over a map item (the subclass fills it in onOpen)
// as a child of the MapView, and closes again (the subclass is told in onClose).
package org.osmdroid.bonuspack.overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.views.MapView;

public abstract class InfoWindow {
	/** The inflated layout. */
	protected View mView;
	protected final MapView mapView;
	private boolean open = false;

	public InfoWindow(int layoutResId, MapView mapView) {
		this.mapView = mapView;
		this.mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
	}

	/** Called when the window closes. */
	public abstract void onClose();

	/** Fills the view for the item; called each time the window opens. */
	public abstract void onOpen(ExtendedOverlayItem item);

	/**
	 * Closes the window if open, fills it for the item, and shows it with the middle of its bottom
	 * edge over the item's position, moved up or down by offsetY pixels.
	 */
	public void open(ExtendedOverlayItem item, int offsetY) {
		close();
		onOpen(item);
		mapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER, 0, offsetY));
		open = true;
	}

	/** Takes the window off the map, if it is open. */
	public void close() {
		if (open) {
			open = false;
			mapView.removeView(mView);
			onClose();
		}
	}

	public boolean isOpen() {
		return open;
	}
}
