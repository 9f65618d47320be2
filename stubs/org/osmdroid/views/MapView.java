// Stand-in for osmdroid's MapView (org.osmdroid.views.MapView). A ViewGroup that keeps a zoom level
// and a centre, and draws the visible tiles from its tile provider, then each overlay.
//
// Coordinates: the view's scroll position is the map centre in pixels at the current zoom level,
// counted from the centre of the world map (so x and y run from -b(zoom)/2 to b(zoom)/2, with
// a.a.a_2.b the map size). Overlays draw in these coordinates. Child views (info windows) are
// placed over a GeoPoint through MapView.LayoutParams.
package org.osmdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.c.MapTile;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public class MapView extends ViewGroup implements org.osmdroid.a.c {
	/** Told of every scroll when set (BoundedMapView.scrollTo calls it). */
	protected org.osmdroid.b.a e;

	private final int tileSizePixels;
	private final org.osmdroid.c.i tileProvider;
	private final List overlays = new ArrayList();
	private final a_2 controller;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private ZoomControls zoomControls;
	private int zoomLevel = 0;
	/** Fills a tile that is still loading. */
	private final Paint loadingPaint = new Paint();
	private final Point reusePoint = new Point();

	/** The resource proxy is for the overlays; the view itself draws no images of its own. */
	public MapView(Context context, int tileSizePixels, org.osmdroid.d resourceProxy, org.osmdroid.c.i tileProvider) {
		super(context);
		this.tileSizePixels = tileSizePixels;
		this.tileProvider = tileProvider;
		this.controller = new a_2(this);
		this.scroller = new Scroller(context);
		this.gestureDetector = new GestureDetector(context, new MapGestureListener(this));
		loadingPaint.setColor(0xffe0e0e0);
		setWillNotDraw(false);
		tileProvider.setMapView(this);
	}

	public a_2 getController_2() {
		return controller;
	}

	public a_2 getController() {
		return controller;
	}

	public Projection getProjection_2() {
		return new Projection();
	}

	public List getOverlays() {
		return overlays;
	}

	public Scroller getScroller() {
		return scroller;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/** The zoom level; there is no zoom animation, so the pending level is the current one. */
	public int a(boolean pending) {
		return zoomLevel;
	}

	/** Lowest zoom level, that of the tile source. */
	public int getMinZoomLevel() {
		return tileProvider.d().b();
	}

	/** Highest zoom level, that of the tile source. */
	public int getMaxZoomLevel() {
		return tileProvider.d().c();
	}

	/** This view keeps no scroll limit; BoundedMapView keeps one. */
	public void setScrollableAreaLimit(BoundingBoxE6 box) {
	}

	/** Zoom in and out buttons at the bottom of the view. */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new MapZoomListener(this, true));
			zoomControls.setOnZoomOutClickListener(new MapZoomListener(this, false));
			addView(zoomControls, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	/** Pinch zoom: each doubling of the pinch is one zoom level. */
	public void setMultiTouchControls(boolean on) {
		scaleDetector = on ? new ScaleGestureDetector(getContext(), new MapScaleListener(this)) : null;
	}

	/** When false, only tiles that need no data connection are shown. */
	public void setUseDataConnection(boolean use) {
		tileProvider.setUseDataConnection(use);
	}

	public GeoPoint getMapCenter() {
		int half = a.a.a_2.b(zoomLevel) / 2;
		return a.a.a_2.pixelToGeoPoint(getScrollX() + half, getScrollY() + half, zoomLevel);
	}

	/**
	 * Zooms to the highest level at which the box fits in the view, and centres on the box. Before
	 * the view is laid out, the screen size stands in for the view size.
	 */
	public void a(BoundingBoxE6 box) {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		int zoom = getMaxZoomLevel();
		while (zoom > getMinZoomLevel()) {
			Point northWest = a.a.a_2.a(box.b() / 1E6, box.e() / 1E6, zoom, null);
			Point southEast = a.a.a_2.a(box.c() / 1E6, box.d() / 1E6, zoom, null);
			if (southEast.x - northWest.x <= width && southEast.y - northWest.y <= height)
				break;
			zoom--;
		}
		setZoom(zoom);

		int half = a.a.a_2.b(zoomLevel) / 2;
		Point northWest = a.a.a_2.a(box.b() / 1E6, box.e() / 1E6, zoomLevel, null);
		Point southEast = a.a.a_2.a(box.c() / 1E6, box.d() / 1E6, zoomLevel, null);
		scrollTo((northWest.x + southEast.x) / 2 - half, (northWest.y + southEast.y) / 2 - half);
	}

	/**
	 * Sets the zoom level, kept within getMinZoomLevel() and getMaxZoomLevel(), keeping the centre.
	 * Returns the new level.
	 */
	int setZoom(int level) {
		int newZoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), level));
		if (newZoom != zoomLevel) {
			int x = getScrollX();
			int y = getScrollY();
			if (newZoom > zoomLevel) {
				x <<= newZoom - zoomLevel;
				y <<= newZoom - zoomLevel;
			} else {
				x >>= zoomLevel - newZoom;
				y >>= zoomLevel - newZoom;
			}
			scroller.forceFinished(true);
			zoomLevel = newZoom;
			scrollTo(x, y);
			// child views follow their GeoPoints to the new level
			requestLayout();
			invalidate();
		}
		return zoomLevel;
	}

	/** Centres the map on the point. */
	void setCenter(GeoPoint point) {
		int half = a.a.a_2.b(zoomLevel) / 2;
		Point pixel = a.a.a_2.a(point.a() / 1E6, point.b() / 1E6, zoomLevel, reusePoint);
		scrollTo(pixel.x - half, pixel.y - half);
	}

	/** Scrolls the map smoothly until it is centred on the point. */
	void animateTo(GeoPoint point) {
		int half = a.a.a_2.b(zoomLevel) / 2;
		Point pixel = a.a.a_2.a(point.a() / 1E6, point.b() / 1E6, zoomLevel, reusePoint);
		scroller.startScroll(getScrollX(), getScrollY(), pixel.x - half - getScrollX(), pixel.y - half - getScrollY(), 500);
		invalidate();
	}

	/** A fling: the scroller moves the map on until it stops. */
	void fling(float velocityX, float velocityY) {
		int half = a.a.a_2.b(zoomLevel) / 2;
		scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY, -half, half, -half, half);
		invalidate();
	}

	/** Hands a tap to the overlays, the top one first, until one takes it. */
	boolean tap(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (((org.osmdroid.views.overlay.j) overlays.get(i)).onSingleTapUp(event, this))
				return true;
		}
		return false;
	}

	/** Follows the scroller (animateTo, fling). */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Touches go to the overlays first (the top one first), then move or zoom the map. */
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (((org.osmdroid.views.overlay.j) overlays.get(i)).b(event, this))
				return true;
		}
		if (scaleDetector != null) {
			scaleDetector.onTouchEvent(event);
			if (scaleDetector.isInProgress())
				return true;
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Draws the visible tiles, then each overlay in list order. */
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// the scroll position (the map centre) goes to the middle of the view
		canvas.translate(getWidth() / 2, getHeight() / 2);

		int half = a.a.a_2.b(zoomLevel) / 2;
		int tiles = 1 << zoomLevel;
		Rect screen = getProjection_2().b();
		int firstX = tileIndex(screen.left + half);
		int lastX = tileIndex(screen.right + half);
		int firstY = Math.max(0, tileIndex(screen.top + half));
		int lastY = Math.min(tiles - 1, tileIndex(screen.bottom + half));
		for (int y = firstY; y <= lastY; y++) {
			for (int x = firstX; x <= lastX; x++) {
				// the map repeats east and west
				Drawable tile = tileProvider.getMapTile(new MapTile(zoomLevel, ((x % tiles) + tiles) % tiles, y));
				int left = x * tileSizePixels - half;
				int top = y * tileSizePixels - half;
				if (tile != null) {
					tile.setBounds(left, top, left + tileSizePixels, top + tileSizePixels);
					tile.draw(canvas);
				} else
					canvas.drawRect(left, top, left + tileSizePixels, top + tileSizePixels, loadingPaint);
			}
		}

		for (int i = 0; i < overlays.size(); i++)
			((org.osmdroid.views.overlay.j) overlays.get(i)).a(canvas, this, false);
		canvas.restore();
	}

	/** The index of the tile holding a map pixel (counted from the map's top-left corner). */
	private int tileIndex(int pixel) {
		return (int) Math.floor(pixel / (double) tileSizePixels);
	}

	/** The tile provider keeps at least twice the tiles the view shows. */
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		tileProvider.ensureCapacity(2 * (width / tileSizePixels + 2) * (height / tileSizePixels + 2));
	}

	/** The zoom buttons stay in place on screen while the map scrolls. */
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		if (zoomControls != null) {
			zoomControls.offsetLeftAndRight(left - oldLeft);
			zoomControls.offsetTopAndBottom(top - oldTop);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Places each child with MapView.LayoutParams so that the middle of its bottom edge, moved by
	 * offsetY, is on its GeoPoint; layout positions are in scrolled coordinates, so such a
	 * child moves with the map. Any other child (the zoom buttons) goes to the bottom middle of
	 * the view.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Projection projection = getProjection_2();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int childLeft;
			int childTop;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				Point point = projection.toPixels(params.geoPoint, null);
				childLeft = point.x + (right - left) / 2 - child.getMeasuredWidth() / 2;
				childTop = point.y + (bottom - top) / 2 - child.getMeasuredHeight() + params.offsetY;
			} else {
				childLeft = getScrollX() + (right - left - child.getMeasuredWidth()) / 2;
				childTop = getScrollY() + bottom - top - child.getMeasuredHeight();
			}
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		}
	}

	/** Converts between GeoPoints and the map's pixel coordinates at the current zoom level. */
	public class Projection {
		/** The zoom level. */
		public int a() {
			return zoomLevel;
		}

		/** The part of the map on screen, in map pixel coordinates. */
		public Rect b() {
			int left = getScrollX() - getWidth() / 2;
			int top = getScrollY() - getHeight() / 2;
			return new Rect(left, top, left + getWidth(), top + getHeight());
		}

		/** The point's map pixel coordinates, in reuse or in a new Point. */
		public Point toPixels(GeoPoint point, Point reuse) {
			int half = a.a.a_2.b(zoomLevel) / 2;
			Point out = a.a.a_2.a(point.a() / 1E6, point.b() / 1E6, zoomLevel, reuse);
			out.offset(-half, -half);
			return out;
		}
	}

	/**
	 * Places a child view over a GeoPoint: the middle of its bottom edge, moved down by offsetY
	 * pixels (up when negative).
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public final GeoPoint geoPoint;
		public final int offsetY;

		public LayoutParams(int width, int height, GeoPoint geoPoint, int offsetY) {
			super(width, height);
			this.geoPoint = geoPoint;
			this.offsetY = offsetY;
		}
	}
}
