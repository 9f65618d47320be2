package com.vellemex.mcamps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.Scroller;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Extends the MapView to limit the scrollable area.
 */
public class BoundedMapView extends MapView {
    protected BoundingBoxE6 scrollLimit;
    protected Rect scrollBounds;
    private org.osmdroid.c.b.y tileHelper;
    
    public BoundedMapView(Context context, org.osmdroid.d resourceProxy, org.osmdroid.c.i tileProvider) {
        super(context, tileProvider.d().d(), resourceProxy, tileProvider);
        tileHelper = new org.osmdroid.c.b.y(context);
    }

    /**
     * Check if this point is in the scrollable area
     */
    public boolean containsPoint(GeoPoint geoPoint){
        return scrollLimit.a(geoPoint);    	
    }
    
    @Override 	
    public void computeScroll() {
        // Follow the scroller only while the zoom level is settled
        Scroller scroller = getScroller(); 
        int curZoom = a(false);
        if (scroller.computeScrollOffset()) {
            if (scroller.isFinished()) {
                getController_2().a(curZoom);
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
        if ( tileHelper.a() ) return 18;
        else return 12;
    }

    @Override
    public int getMinZoomLevel() {
        return 5;
    }
    
    @Override
    public void scrollTo(int x, int y) {
        // Make sure we don't scroll out of
        // the world horizontally
        final int worldWidth = a.a.a_2.b(a(true))/2;
        while (x <- worldWidth) x += worldWidth *2;
        while (x > worldWidth ) x -= worldWidth *2;
        // Correct the vertical coordinates
        if (y <- worldWidth) y = - worldWidth;
        if (y > worldWidth ) y =   worldWidth;
               
        if (scrollBounds != null) {
            final int screenToWorldShift = 22- getZoomLevel();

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
        if (e != null) {
            final org.osmdroid.b.b_2 event = new org.osmdroid.b.b_2(this, x, y);
            e.a(event);
        }
    }  
    
    @Override
    public void setScrollableAreaLimit(BoundingBoxE6 bb) {
        scrollLimit = bb;
        final int worldWidth = a.a.a_2.b(22) / 2; //half the world size in pixels at zoom level 22
        if (bb == null){
            scrollBounds = null;
        }
        else {
            final Point ul = a.a.a_2.a(bb.b()/1E6,bb.e()/1E6,22,null);
            ul.offset(-worldWidth, -worldWidth);
            final Point lr = a.a.a_2.a(bb.c()/1E6,bb.d()/1E6,22,null);
            lr.offset(-worldWidth, -worldWidth);
            scrollBounds = new Rect(ul.x, ul.y, lr.x, lr.y);
        }
    }
}
