// Stand-in for osmdroid's item overlay (org.osmdroid.views.overlay.a_2): draws the marker of each
// item (items without a marker are not shown); a tap on a marker goes to onItemTap, which tells the
// listener, if there is one.
package org.osmdroid.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.List;

import org.osmdroid.views.MapView;

public class a_2 extends j {
	protected final List items;
	private final OnItemTapListener listener;
	private final Point pixel = new Point();
	private final Rect bounds = new Rect();

	/** items holds overlay.l objects; listener may be null. */
	public a_2(Context context, List items, OnItemTapListener listener) {
		super(new org.osmdroid.a_2(context));
		this.items = items;
		this.listener = listener;
	}

	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		MapView.Projection projection = mapView.getProjection_2();
		for (int i = 0; i < items.size(); i++) {
			l item = (l) items.get(i);
			if (item.getMarker() != null) {
				item.getMarker().setBounds(item.markerBounds(projection.toPixels(item.getPoint(), pixel), bounds));
				item.getMarker().draw(canvas);
			}
		}
	}

	/** A tap on a marker; the marker drawn last (on top) is found first. */
	public boolean onSingleTapUp(MotionEvent event, MapView mapView) {
		MapView.Projection projection = mapView.getProjection_2();
		Rect screen = projection.b();
		int x = screen.left + (int) event.getX();
		int y = screen.top + (int) event.getY();
		for (int i = items.size() - 1; i >= 0; i--) {
			l item = (l) items.get(i);
			if (item.getMarker() != null && item.markerBounds(projection.toPixels(item.getPoint(), pixel), bounds).contains(x, y))
				return onItemTap(i, item);
		}
		return false;
	}

	/** The item at index was tapped; true when that is handled. */
	protected boolean onItemTap(int index, l item) {
		return listener != null && listener.onItemTap(index, item);
	}

	/** Told when an item's marker is tapped. */
	public interface OnItemTapListener {
		boolean onItemTap(int index, l item);
	}
}
