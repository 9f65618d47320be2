package com.vellemex.mcamps;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

/**
 * Marker overlay with one info bubble. A tap on an item's marker opens the bubble over that item;
 * a tap anywhere else on the map closes it. The items are ExtendedOverlayItem bubbles made by
 * Marker.createBubble.
 */
public class BubbleOverlay extends ItemizedIconOverlay<ExtendedOverlayItem> implements ItemizedIconOverlay.OnItemGestureListener<ExtendedOverlayItem> {

	private final MapView mapView;
	private final InfoWindow bubble;
	/** Index of the item whose bubble is open, -1 when it is closed. */
	private int activeBubble = -1;

	public BubbleOverlay(Context context, ArrayList items, MapView mapView, InfoWindow bubble) {
		super(context, items, null);
		mOnItemGestureListener = this;
		this.mapView = mapView;
		this.bubble = bubble;
	}

	/**
	 * Opens the bubble of item index above its marker, centring the map on the item if asked. An
	 * index outside the list (the list may have changed since it was saved) opens nothing.
	 */
	public void selectItem(int index, MapView map, boolean center) {
		if (index < 0 || index >= mItemList.size())
			return;
		ExtendedOverlayItem item = mItemList.get(index);
		// The bubble sits on top of the marker image.
		int offsetY = 0;
		if (item.getMarker(0) != null)
			offsetY = boundToHotspot(item.getMarker(0), item.getMarkerHotspot()).getBounds().top;
		bubble.open(item, offsetY);
		activeBubble = index;
		if (center)
			map.getController().animateTo(item.getPoint());
	}

	public void hideBubble() {
		bubble.close();
		activeBubble = -1;
	}

	/** Index of the item whose bubble is open, -1 when none is. */
	public int getActiveBubble() {
		return activeBubble;
	}

	/** The smallest box holding every item, or null when there are no items. */
	public BoundingBoxE6 getBounds() {
		if (mItemList.isEmpty())
			return null;
		int north = Integer.MIN_VALUE;
		int south = Integer.MAX_VALUE;
		int east = Integer.MIN_VALUE;
		int west = Integer.MAX_VALUE;
		for (int i = 0; i < mItemList.size(); i++) {
			GeoPoint point = mItemList.get(i).getPoint();
			north = Math.max(north, point.getLatitudeE6());
			south = Math.min(south, point.getLatitudeE6());
			east = Math.max(east, point.getLongitudeE6());
			west = Math.min(west, point.getLongitudeE6());
		}
		return new BoundingBoxE6(north / 1E6, east / 1E6, south / 1E6, west / 1E6);
	}

	/** Closes the bubble and lets go of the items, once the overlay is off the map for good. */
	public void release() {
		hideBubble();
		mItemList.clear();
	}

	/** A tap on a marker opens its bubble and centres the map on it. */
	@Override
	public boolean onItemSingleTapUp(int index, ExtendedOverlayItem item) {
		selectItem(index, mapView, true);
		return true;
	}

	@Override
	public boolean onItemLongPress(int index, ExtendedOverlayItem item) {
		return false;
	}

	/** A tap that misses every marker closes the bubble, and is left to the other overlays. */
	@Override
	public boolean onSingleTapUp(MotionEvent event, MapView map) {
		boolean taken = super.onSingleTapUp(event, map);
		if (!taken)
			hideBubble();
		return taken;
	}
}
