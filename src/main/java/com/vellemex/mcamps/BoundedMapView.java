/*
 * Map view that keeps scrolling and zoom within limits. setScrollableAreaLimit turns a lat/lon box
 * into pixel bounds at the maximum zoom level, centred on the world origin, and scrollTo scales
 * those bounds to the current zoom to clamp each scroll before telling the scroll listener.
 * computeScroll feeds fling positions into scrollTo only when no zoom change is pending, and zoom
 * runs from 5 up to a maximum that depends on network availability.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.Scroller;

import microsoft.mappoint.TileSystem;

import org.osmdroid.ResourceProxy;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Extends the MapView to limit the scrollable area.
 */
public class BoundedMapView extends MapView {
    protected BoundingBoxE6 scrollLimit;
    /**
     * Scroll limit in pixels at MAXIMUM_ZOOMLEVEL, shifted so the world centre is the origin; null
     * means scrollTo does no clamping.
     */
    protected Rect scrollBounds;
    private NetworkAvailabliltyCheck networkAvailabilityCheck;
    
    /**
     * The tile size comes from the provider's tile source; the network check feeds
     * getMaxZoomLevel.
     */
    public BoundedMapView(Context context, ResourceProxy resourceProxy, MapTileProviderBase tileProvider) {
        super(context, tileProvider.getTileSource().getTileSizePixels(), resourceProxy, tileProvider);
        networkAvailabilityCheck = new NetworkAvailabliltyCheck(context);
    }

    /**
     * Check if this point is in the scrollable area
     */
    public boolean containsPoint(GeoPoint geoPoint){
        // Needs setScrollableAreaLimit to have been given a non-null box first.
        return scrollLimit.contains(geoPoint);    	
    }
    
    @Override 	
    public void computeScroll() {
        // Follow the scroller only while the zoom level is settled
        Scroller scroller = getScroller(); 
        // getZoomLevel(false) is the current level and getZoomLevel() the target of any running
        // zoom; when the scroller finishes, the current level is applied through the controller.
        int curZoom = getZoomLevel(false);
        if (scroller.computeScrollOffset()) {
            if (scroller.isFinished()) {
                getController().setZoom(curZoom);
            }
            else if (getZoomLevel() == curZoom) {
                scrollTo(scroller.getCurrX(),
                         scroller.getCurrY());
            }
            postInvalidate();
        }
    }
    
    @Override
    public int getMaxZoomLevel() {
        // Zoom is capped at 18 while the network is reported available and at 12 otherwise.
        if ( networkAvailabilityCheck.getNetworkAvailable() ) return 18;
        else return 12;
    }

    @Override
    public int getMinZoomLevel() {
        return 5;
    }
    
    /**
     * Coordinates are pixels relative to the world centre at the current zoom, so x wraps by a
     * full world width and y is clamped to plus or minus half; with a half width of 512, x = 600
     * becomes 600 - 1024 = -424.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Make sure we don't scroll out of
        // the world horizontally
        final int worldWidth = TileSystem.MapSize(getZoomLevel(true))/2;
        while (x <- worldWidth) x += worldWidth *2;
        while (x > worldWidth ) x -= worldWidth *2;
        // Correct the vertical coordinates
        if (y <- worldWidth) y = - worldWidth;
        if (y > worldWidth ) y =   worldWidth;
               
        if (scrollBounds != null) {
            // Each level below the maximum halves pixel distances, so bounds stored at the maximum
            // level shift right once per level; two levels down, 4000 becomes 1000.
            final int screenToWorldShift = MAXIMUM_ZOOMLEVEL- getZoomLevel();

            final int minX = scrollBounds.left >> screenToWorldShift;
            final int maxX = scrollBounds.right >> screenToWorldShift;
            final int minY = scrollBounds.top >> screenToWorldShift;
            final int maxY = scrollBounds.bottom >> screenToWorldShift;

            if (x < minX && x > 0) x = minX;
else if ( x > maxX || x < 0 ) x = maxX;
            if (y < minY) y = minY;
else if ( y > maxY ) y = maxY;
        }

        super.scrollTo(x, y);
        // The listener gets the wrapped and clamped coordinates, not the requested ones.
        if (mListener != null) {
            final ScrollEvent event = new ScrollEvent(this, x, y);
            mListener.onScroll(event);
        }
    }  
    
    @Override
    public void setScrollableAreaLimit(BoundingBoxE6 boundingBox) {
        scrollLimit = boundingBox;
        final int worldWidth = TileSystem.MapSize(MAXIMUM_ZOOMLEVEL) / 2; //half the world size in pixels at the maximum zoom level
        // A null box clears the pixel bounds, so scrollTo stops clamping.
        if (boundingBox == null){
            scrollBounds = null;
        }
        else {
            // North-west becomes the upper-left and south-east the lower-right corner, both
            // converted at the maximum zoom and shifted by half the world to match scrollTo's
            // centred coordinates.
            final Point upperLeft = TileSystem.LatLongToPixelXY(boundingBox.getLatNorthE6()/1E6,boundingBox.getLonWestE6()/1E6,MAXIMUM_ZOOMLEVEL,null);
            upperLeft.offset(-worldWidth, -worldWidth);
            final Point lowerRight = TileSystem.LatLongToPixelXY(boundingBox.getLatSouthE6()/1E6,boundingBox.getLonEastE6()/1E6,MAXIMUM_ZOOMLEVEL,null);
            lowerRight.offset(-worldWidth, -worldWidth);
            scrollBounds = new Rect(upperLeft.x, upperLeft.y, lowerRight.x, lowerRight.y);
        }
    }
}
