/*
 * Draws the device's position on the map, as a person bitmap or, when the fix has a bearing, a
 * rotated arrow, with an optional accuracy circle, plus a compass in the top-left corner turned by
 * the orientation sensor. Location fixes reach onLocationChanged through a LocationListenerProxy
 * that startLocationUpdates creates. Fixes outside the BoundedMapView's area are dropped with a
 * toast; others update lastLocation and locationPixel, then either animate the map while following
 * or invalidate the old and new marker areas. Orientation readings set heading and redraw only the
 * compass area, and a NaN heading hides the compass. createDialog(100) builds the settings dialog
 * whose Okay listener calls the start and stop methods here, and the map view must be a
 * BoundedMapView because several methods cast it.
 */
package com.vellemex.mcamps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Iterator;
import java.util.LinkedList;

import microsoft.mappoint.TileSystem;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.LocationListenerProxy;
import org.osmdroid.ResourceProxy;
import org.osmdroid.SensorEventListenerProxy;
import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.LocationUtils;
import org.osmdroid.util.NetworkLocationIgnorer;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.util.constants.MapViewConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A user-facing experience for handling a user's current location and direction.
 */
public class UserLocationOverlay extends Overlay implements SensorEventListener, LocationListener, Overlay.Snappable {

    private static final Logger log = LoggerFactory.getLogger(UserLocationOverlay.class);

    protected final Paint bitmapPaint = new Paint();
    protected final Paint accuracyPaint = new Paint();
    /**
     * The arrow is drawn when the fix has a bearing, and the person otherwise; both come from the
     * resource proxy.
     */
    protected final Bitmap personBitmap, arrowBitmap;
    /**
     * Rotation pivot inside arrowBitmap: a 21-pixel-wide bitmap gives 21/2 - 0.5 = 9.5, because
     * the integer division happens before the subtraction.
     */
    protected final float bitmapCenterX, bitmapCenterY;
    protected final PointF personAnchor;
    /**
     * isLocationEnabled treats any non-null value as location updates running.
     */
    public LocationListenerProxy locationProvider = null;
    /**
     * Likewise for the orientation sensor; isOrientationEnabled and draw depend on it.
     */
    public SensorEventListenerProxy orientationProvider = null;
    /**
     * Most recent fix inside the map bounds, or null before the first one; draw and onSnapToItem
     * check it before they use locationPixel.
     */
    private Location lastLocation;
    /**
     * After the next accepted fix, each queued Runnable starts on its own new thread and the list
     * is emptied.
     */
    private final LinkedList pendingRunnables = new LinkedList();
    /**
     * Location in pixel coordinates at MAXIMUM_ZOOMLEVEL (22), shifted by half the map size at that
     * level on each axis. Readers shift right by (22 - zoom) to reach the current level; at zoom 20
     * a shift of 2 divides by 4.
     */
    private final Point locationPixel = new Point();
    /**
     * Passed to startListening as the time and distance thresholds between updates; both start at
     * zero.
     */
    private long minTime;
    private float minDistance;
    /**
     * While this is true, each accepted fix animates the map to it; dragging the map clears it.
     */
    protected boolean following;
    protected boolean showAccuracyCircle;
    /**
     * Judges each fix by its provider name and the current time; fixes it rejects are only logged.
     */
    private final NetworkLocationIgnorer locationFilter;

    /**
     * drawMatrix, pictureMatrix, canvasMatrix, matrixValues and the two Rects are reused on every
     * draw or fix instead of allocating new objects.
     */
    private final Matrix drawMatrix;
    private final float ringRadius;
    protected final Picture ringPicture = new Picture();
    protected final Picture arrowPicture = new Picture();
    private final Matrix pictureMatrix;
    /**
     * Degrees from the orientation sensor, or NaN when no reading is held; NaN hides the compass.
     */
    private float heading;
    private float offsetX;
    private float offsetY;
    private boolean autoCenter;
    private final float ringCenterX, ringCenterY, arrowCenterX, arrowCenterY;
    /**
     * Holds the nine entries of the canvas matrix; entries 0 and 4 are its x and y scale.
     */
    private final float[] matrixValues;
    private final Matrix canvasMatrix;
    /**
     * previousRect holds the old marker's area so onLocationChanged can merge it with the new one.
     */
    private final Rect invalidRect;
    private final Rect previousRect;
    private final Context context;
    protected final MapView mapView;
    private final LocationManager locationManager;
    private final SensorManager sensorManager;
    private final Display display;
    private final MapController mapController;

    public UserLocationOverlay(Context context, MapView mapView) {
        this(context, mapView, new DefaultResourceProxyImpl(context));
    }

    public UserLocationOverlay(Context context, MapView mapView, ResourceProxy resourceProxy) {
        super(resourceProxy);

        this.minTime = 0L;
        this.minDistance = 0.0F;
        this.following = false;
        this.showAccuracyCircle = true;
        this.locationFilter = new NetworkLocationIgnorer();
        this.drawMatrix = new Matrix();
        this.ringRadius = 20.0F;
        this.pictureMatrix = new Matrix();
        this.heading = Float.NaN;
        // Compass centre measured from the top-left of the map, in unscaled units that are
        // multiplied by mScale when used.
        this.offsetX = 35.0F;
        this.offsetY = 35.0F;
        this.autoCenter = true;
        this.matrixValues = new float[9];
        this.canvasMatrix = new Matrix();
        this.invalidRect = new Rect();
        this.previousRect = new Rect();
        this.context = context;
        this.mapView = mapView;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.mapController = mapView.getController();
        // Alpha starts at zero; drawLocation sets alpha and style before each circle, so only the
        // colour set here lasts.
        this.accuracyPaint.setARGB(0, 100, 100, 255);
        this.accuracyPaint.setAntiAlias(true);
        this.personBitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.person);
        this.arrowBitmap = mResourceProxy.getBitmap(ResourceProxy.bitmap.direction_arrow);
        this.bitmapCenterX = (this.arrowBitmap.getWidth() / 2) - 0.5F;
        this.bitmapCenterY = (this.arrowBitmap.getHeight() / 2) - 0.5F;
        // Point inside the person bitmap that is placed on the location, scaled by mScale.
        this.personAnchor = new PointF(0.5F + 24.0F * mScale, 39.0F * mScale + 0.5F);
        // The pictures must be recorded before the centre fields below read their widths and
        // heights.
        this.buildRingPicture();
        this.buildArrowPicture();
        // Both pictures are recorded on a 50 by 50 canvas, so each centre is 25 - 0.5 = 24.5.
        this.ringCenterX = (this.ringPicture.getWidth() / 2) - 0.5F;
        this.ringCenterY = (this.ringPicture.getHeight() / 2) - 0.5F;
        this.arrowCenterX = (this.arrowPicture.getWidth() / 2) - 0.5F;
        this.arrowCenterY = (this.arrowPicture.getHeight() / 2) - 0.5F;
    }

    /**
     * Angles run clockwise from straight up, as on a compass: angle 0 gives theta 90 and the point
     * (cx, cy - r), and angle 90 gives theta 0 and (cx + r, cy). dy is subtracted because screen y
     * grows downward, and the int casts truncate toward zero.
     */
    private Point pointOnCircle(float centerX, float centerY, float radius, float angle) {
        double theta = Math.toRadians(-angle + 90.0F);
        int dx = (int) (radius * Math.cos(theta));
        int dy = (int) (radius * Math.sin(theta));
        return new Point(dx + (int) centerX, (int) centerY - dy);
    }

    /**
     * Draws a small triangle on the circle, rotated by relativeHeading; save and restore keep the
     * rotation from reaching later drawing.
     */
    private void drawHeadingArrow(Canvas canvas, float x, float y, float radius, float relativeHeading, Paint paint) {
        canvas.save();
        Point tempPoint = this.pointOnCircle(x, y, radius, relativeHeading);
        canvas.rotate(relativeHeading, tempPoint.x, tempPoint.y);
        Path path = new Path();
        path.moveTo(tempPoint.x - mScale * 2.0F, tempPoint.y);
        path.lineTo(tempPoint.x + mScale * 2.0F, tempPoint.y);
        path.lineTo(tempPoint.x, tempPoint.y - 5.0F * mScale);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Invalidates the compass area plus a 2-pixel margin. With mScale 1, offsetX 35 and
     * ringCenterX 24.5, x runs from ceil(10.5) = 11 to ceil(59.5) = 60 past screenRect.left plus
     * half the map width, and the margin widens this to 9..62. postInvalidate queues the redraw
     * rather than drawing at once.
     */
    private void invalidateArrow() {
        Rect screenRect = mapView.getProjection().getScreenRect();
        int left = screenRect.left + mapView.getWidth() / 2 + (int) Math.ceil((this.offsetX - this.ringCenterX) * mScale);
        int top = screenRect.top + mapView.getHeight() / 2 + (int) Math.ceil((this.offsetY - this.ringCenterY) * mScale);
        int right = screenRect.left + mapView.getWidth() / 2 + (int) Math.ceil((this.offsetX + this.ringCenterX) * mScale);
        int bottom = screenRect.top + mapView.getHeight() / 2 + (int) Math.ceil((this.offsetY + this.ringCenterY) * mScale);
        mapView.postInvalidate(left - 2, top - 2, right + 2, bottom + 2);
    }

    /**
     * Converts the display rotation into degrees. ROTATION_0, or any other value, gives 0.
     */
    private int getDisplayRotation() {
        int rotation = 0;
        switch(display.getOrientation()) {
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
        }
        return rotation;
    }

    /**
     * Recorded once on a 50x50 canvas: a filled circle and an outline of radius 20*mScale around
     * (25,25), with tick marks at 0, 90, 180 and 270 degrees.
     */
    private void buildRingPicture() {
        Paint ringBackgroundPaint = new Paint();
        ringBackgroundPaint.setColor(Color.WHITE);
        ringBackgroundPaint.setAntiAlias(true);
        ringBackgroundPaint.setStyle(Paint.Style.FILL);
        ringBackgroundPaint.setAlpha(200);
        Paint ringPaint = new Paint();
        ringPaint.setColor(Color.GRAY);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2.0F);
        ringPaint.setAlpha(200);
        Canvas canvas = this.ringPicture.beginRecording(50, 50);
        canvas.drawCircle(25.0F, 25.0F, 20.0F * mScale, ringBackgroundPaint);
        canvas.drawCircle(25.0F, 25.0F, 20.0F * mScale, ringPaint);
        this.drawHeadingArrow(canvas, 25.0F, 25.0F, this.ringRadius * mScale, 0.0F, ringPaint);
        this.drawHeadingArrow(canvas, 25.0F, 25.0F, this.ringRadius * mScale, 90.0F, ringPaint);
        this.drawHeadingArrow(canvas, 25.0F, 25.0F, this.ringRadius * mScale, 180.0F, ringPaint);
        this.drawHeadingArrow(canvas, 25.0F, 25.0F, this.ringRadius * mScale, 270.0F, ringPaint);
        this.ringPicture.endRecording();
    }

    /**
     * Compass needle: a north half and a south half, each 17*mScale long and 8*mScale wide, with an
     * unscaled hub of radius 2.
     */
    private void buildArrowPicture() {
        Paint northPaint = new Paint();
        northPaint.setColor(-6291456);
        northPaint.setAntiAlias(true);
        northPaint.setStyle(Paint.Style.FILL);
        northPaint.setAlpha(220);
        Paint southPaint = new Paint();
        southPaint.setColor(Color.BLACK);
        southPaint.setAntiAlias(true);
        southPaint.setStyle(Paint.Style.FILL);
        southPaint.setAlpha(220);
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAlpha(220);
        Canvas canvas = this.arrowPicture.beginRecording(50, 50);
        Path northPath = new Path();
        northPath.moveTo(25.0F, 25.0F - mScale * 17.0F);
        northPath.lineTo(25.0F + mScale * 4.0F, 25.0F);
        northPath.lineTo(25.0F - mScale * 4.0F, 25.0F);
        northPath.lineTo(25.0F, 25.0F - mScale * 17.0F);
        northPath.close();
        canvas.drawPath(northPath, northPaint);
        Path southPath = new Path();
        southPath.moveTo(25.0F, 25.0F + mScale * 17.0F);
        southPath.lineTo(25.0F + mScale * 4.0F, 25.0F);
        southPath.lineTo(25.0F - mScale * 4.0F, 25.0F);
        southPath.lineTo(25.0F, 25.0F + mScale * 17.0F);
        southPath.close();
        canvas.drawPath(southPath, southPaint);
        canvas.drawCircle(25.0F, 25.0F, 2.0F, whitePaint);
        this.arrowPicture.endRecording();
    }

    /**
     * Only id 100 is handled; any other id returns an empty dialog from the builder. The two items
     * start checked from the current location and follow state, in the order
     * LocationSettingsOkListener reads back as positions 0 and 1.
     */
    public Dialog createDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        switch(id) {
            case 100:
                builder.setTitle("Location Settings");
                builder.setMultiChoiceItems(new CharSequence[] { "Show my location", "Follow my location" }, new boolean[] { this.isLocationEnabled(), this.isFollowing() }, new LocationSettingsChoiceListener(this));
                builder.setPositiveButton("Okay", new LocationSettingsOkListener(this));
                builder.setNegativeButton("Cancel", new LocationSettingsCancelListener(this));
                break;
            default:
                break;
        }

        return builder.create();
    }

    /**
     * Fills reuse, or a new Rect when reuse is null, with the screen area the marker for loc
     * covers at zoomLevel, and returns it. It reads locationPixel rather than loc's coordinates,
     * so callers must run it before locationPixel moves to a new fix. zoomLevel must not exceed 22
     * for the shift to scale the position down.
     */
    protected Rect computeInvalidRect(int zoomLevel, Location loc, Rect reuse) {
        if(reuse == null) {
            reuse = new Rect();
        }

        int zoomDiff = MapViewConstants.MAXIMUM_ZOOMLEVEL - zoomLevel;
        int locX = this.locationPixel.x >> zoomDiff;
        int locY = this.locationPixel.y >> zoomDiff;
        if(loc.hasBearing()) {
            // A square whose side is the arrow's larger dimension times √2 holds the arrow at any
            // rotation; a 20 by 20 arrow gives ceil(28.28) = 29, centred by shifting back 14.
            int side = (int) Math.ceil(Math.max(this.arrowBitmap.getWidth(), this.arrowBitmap.getHeight()) * Math.sqrt(2.0D));
            reuse.set(locX, locY, locX + side, locY + side);
            reuse.offset(-side / 2, -side / 2);
        } else {
            reuse.set(locX, locY, locX + this.personBitmap.getWidth(), locY + this.personBitmap.getHeight());
            // The person bitmap is placed with personAnchor on the location, as drawLocation does.
            reuse.offset((int) (-this.personAnchor.x), (int) (-this.personAnchor.y));
        }

        if(this.showAccuracyCircle) {
            // The accuracy radius in pixels is metres divided by metres per pixel at this latitude
            // and zoom; 50 m at 5 m per pixel gives 10.
            int extent = (int) Math.ceil(loc.getAccuracy() / (float) TileSystem.GroundResolution(loc.getLatitude(), zoomLevel));
            reuse.union(locX - extent, locY - extent, locX + extent, locY + extent);
            // A stroke width of 0 is a one-pixel hairline, so the rectangle grows by at least 1.
            extent = (int) Math.ceil(this.accuracyPaint.getStrokeWidth() == 0.0F?1.0F:this.accuracyPaint.getStrokeWidth());
            reuse.inset(-extent, -extent);
        }

        // Adds half the view size on each axis, as invalidateArrow also does.
        reuse.offset(this.mapView.getWidth() / 2, this.mapView.getHeight() / 2);
        return reuse;
    }

    /**
     * Sets following even when location updates are off, so later fixes animate the map once
     * updates start. With updates on, it jumps to the last known location if that lies inside the
     * map bounds.
     */
    public void startFollowing() {
        following = true;
        if(this.isLocationEnabled()) {
            lastLocation = LocationUtils.getLastKnownLocation(locationManager);
            if(lastLocation != null) {
                GeoPoint location = new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
                if(((BoundedMapView) mapView).containsPoint(location)) {
                    // Converts to a pixel position at zoom 22, then moves it so the map centre is
                    // the origin: MapSize(22) is 256 << 22 = 1073741824, so both axes shift by
                    // 536870912. startLocationUpdates and onLocationChanged repeat the same steps.
                    TileSystem.LatLongToPixelXY(lastLocation.getLatitude(), lastLocation.getLongitude(), MapViewConstants.MAXIMUM_ZOOMLEVEL, locationPixel);
                    int mapSize = TileSystem.MapSize(MapViewConstants.MAXIMUM_ZOOMLEVEL);
                    locationPixel.offset(-mapSize / 2, -mapSize / 2);
                    mapController.animateTo(new GeoPoint(lastLocation));
                }
            }
        }
        if(mapView != null) {
            mapView.postInvalidate();
        }
    }

    /**
     * Draws the compass in screen pixels: setMatrix replaces the map's transform, and save and
     * restore bring it back for later overlays. The ring is moved so its centre lands on offsetX
     * and offsetY scaled by mScale. The needle is first rotated by -bearing about its centre and
     * then moved to the same point.
     */
    protected void drawPictures(Canvas canvas, float bearing, Rect screenRect) {
        float x = this.offsetX * mScale;
        // Adds the difference between the canvas and map view heights to y; this is zero when the
        // two match.
        float y = this.offsetY * mScale + (canvas.getHeight() - this.mapView.getHeight());
        this.pictureMatrix.setTranslate(-this.ringCenterX, -this.ringCenterY);
        this.pictureMatrix.postTranslate(x, y);
        canvas.save();
        canvas.setMatrix(this.pictureMatrix);
        canvas.drawPicture(this.ringPicture);
        this.pictureMatrix.setRotate(-bearing, this.arrowCenterX, this.arrowCenterY);
        this.pictureMatrix.postTranslate(-this.arrowCenterX, -this.arrowCenterY);
        this.pictureMatrix.postTranslate(x, y);
        canvas.setMatrix(this.pictureMatrix);
        canvas.drawPicture(this.arrowPicture);
        canvas.restore();
    }

    /**
     * Draws the accuracy circle and the marker at locationPixel, scaled down to the current zoom
     * by a right shift of zoomDiff.
     */
    protected void drawLocation(Canvas canvas, MapView mapView, Location loc) {
        int zoomDiff = MapViewConstants.MAXIMUM_ZOOMLEVEL - mapView.getProjection().getZoomLevel();
        if(this.showAccuracyCircle) {
            float radius = loc.getAccuracy() / (float) TileSystem.GroundResolution(loc.getLatitude(), mapView.getZoomLevel());
            // One Paint serves both passes, so alpha and style are set before each: a faint fill
            // at 50, then an outline at 150.
            this.accuracyPaint.setAlpha(50);
            this.accuracyPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(this.locationPixel.x >> zoomDiff, this.locationPixel.y >> zoomDiff, radius, this.accuracyPaint);
            this.accuracyPaint.setAlpha(150);
            this.accuracyPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(this.locationPixel.x >> zoomDiff, this.locationPixel.y >> zoomDiff, radius, this.accuracyPaint);
        }

        canvas.getMatrix(this.canvasMatrix);
        this.canvasMatrix.getValues(this.matrixValues);
        if(loc.hasBearing()) {
            // Rotates about the bitmap centre, then moves that centre to the origin so the final
            // translate puts it on the location.
            this.drawMatrix.setRotate(loc.getBearing(), this.bitmapCenterX, this.bitmapCenterY);
            this.drawMatrix.postTranslate(-this.bitmapCenterX, -this.bitmapCenterY);
            // Dividing by the canvas scale keeps the bitmap at its own pixel size while the canvas
            // is scaled; at a scale of 2 it is drawn at half size, which shows at full size.
            this.drawMatrix.postScale(1.0F / this.matrixValues[0], 1.0F / this.matrixValues[4]);
            this.drawMatrix.postTranslate(this.locationPixel.x >> zoomDiff, this.locationPixel.y >> zoomDiff);
            canvas.drawBitmap(this.arrowBitmap, this.drawMatrix, this.bitmapPaint);
        } else {
            // Moves personAnchor to the origin so the anchor, not the corner, lands on the
            // location.
            this.drawMatrix.setTranslate(-this.personAnchor.x, -this.personAnchor.y);
            this.drawMatrix.postScale(1.0F / this.matrixValues[0], 1.0F / this.matrixValues[4]);
            this.drawMatrix.postTranslate(this.locationPixel.x >> zoomDiff, this.locationPixel.y >> zoomDiff);
            canvas.drawBitmap(this.personBitmap, this.drawMatrix, this.bitmapPaint);
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Nothing is drawn in the shadow pass. A fix outside the bounds is skipped, and the
        // compass needs both orientation updates and a heading.
        if(!shadow) {
            if(lastLocation != null) {
                GeoPoint location = new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
                if(((BoundedMapView) this.mapView).containsPoint(location))
                    this.drawLocation(canvas, mapView, lastLocation);
            }
            if(this.isOrientationEnabled() && !Float.isNaN(heading)) {
                // The bearing is the heading plus the display rotation: 30 degrees with the
                // display at ROTATION_90 gives 120.
                this.drawPictures(canvas, this.heading + this.getDisplayRotation(), mapView.getProjection().getScreenRect());
            }
        }

    }

    public void setShowAccuracyCircle(boolean show) {
        this.showAccuracyCircle = show;
    }

    /**
     * Compares the touch point with locationPixel directly; a distance below 8 pixels (64 is 8
     * squared) snaps, so dx 5 and dy 5 give 50 and snap. snapPoint is set whenever a fix exists,
     * even when the result is false.
     */
    @Override
    public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView) {
        boolean result = false;
        if(lastLocation != null) {
            snapPoint.x = locationPixel.x;
            snapPoint.y = locationPixel.y;
            double dx = x - locationPixel.x;
            double dy = y - locationPixel.y;
            if(dx * dx + dy * dy < 64.0D) {
                result = true;
            }
        }

        return result;
    }

    public void stopFollowing() {
        following = false;
    }

    public void setAutoCenter(boolean autoCenter) {
        this.autoCenter = autoCenter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // Any drag while following turns following off with a toast; the event still goes to the
        // base class, so the map pans.
        if(event.getAction()==MotionEvent.ACTION_MOVE && isFollowing()) {
            Toast.makeText(context, "Disabling follow location.", Toast.LENGTH_SHORT).show();
            stopFollowing();
        }
        return super.onTouchEvent(event, mapView);
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Creates and starts a LocationListenerProxy only when none exists, so repeated calls keep one
     * listener and return true. While following, it also moves to the last known location as
     * startFollowing does, then asks for a redraw.
     */
    public boolean startLocationUpdates() {
        boolean result = true;
        if(locationProvider == null) {
            locationProvider = new LocationListenerProxy(locationManager);
            result = locationProvider.startListening(this, minTime, minDistance);
        }

        if(this.isFollowing()) {
            lastLocation = LocationUtils.getLastKnownLocation(locationManager);
            if(lastLocation != null) {
                GeoPoint location = new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
                if(((BoundedMapView) mapView).containsPoint(location)) {
                    TileSystem.LatLongToPixelXY(lastLocation.getLatitude(), lastLocation.getLongitude(), MapViewConstants.MAXIMUM_ZOOMLEVEL, this.locationPixel);
                    int mapSize = TileSystem.MapSize(MapViewConstants.MAXIMUM_ZOOMLEVEL);
                    locationPixel.offset(-mapSize / 2, -mapSize / 2);
                    mapController.animateTo(new GeoPoint(lastLocation));
                }
            }
        }

        if(this.mapView != null) {
            this.mapView.postInvalidate();
        }

        return result;
    }

    /**
     * Drops the proxy so isLocationEnabled turns false; lastLocation is kept, so draw still shows
     * the last fix.
     */
    public void stopLocationUpdates() {
        if(locationProvider != null) {
            locationProvider.stopListening();
        }

        locationProvider = null;
        if(this.mapView != null) {
            this.mapView.postInvalidate();
        }

    }

    public boolean isLocationEnabled() {
        return locationProvider != null;
    }

    /**
     * Listens to the orientation sensor at SENSOR_DELAY_UI; as with startLocationUpdates, a second
     * call keeps the existing proxy and returns true.
     */
    public boolean startOrientationUpdates() {
        boolean result = true;
        if(this.orientationProvider == null) {
            this.orientationProvider = new SensorEventListenerProxy(this.sensorManager);
            result = this.orientationProvider.startListening(this, Sensor.TYPE_ORIENTATION, SensorManager.SENSOR_DELAY_UI);
        }

        if(this.mapView != null) {
            this.invalidateArrow();
        }

        return result;
    }

    public void stopOrientationUpdates() {
        if(this.orientationProvider != null) {
            this.orientationProvider.stopListening();
        }

        this.orientationProvider = null;
        // NaN makes draw skip the compass, and the invalidate below erases it.
        this.heading = Float.NaN;
        if(this.mapView != null) {
            this.invalidateArrow();
        }

    }

    public boolean isOrientationEnabled() {
        return this.orientationProvider != null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Fixes rejected by locationFilter are only logged, and fixes outside the map bounds only
     * raise a toast; neither changes lastLocation or locationPixel.
     */
    @Override
    public void onLocationChanged(Location newLocation) {
        if(this.locationFilter.shouldIgnore(newLocation.getProvider(), System.currentTimeMillis())) {
            log.debug("Ignore temporary non-gps location");
        } else {

            GeoPoint location = new GeoPoint(newLocation.getLatitude(), newLocation.getLongitude());
            if(!((BoundedMapView) mapView).containsPoint(location))
                Toast.makeText(context,"You're location is outside NZ.",Toast.LENGTH_SHORT).show();
            else {
                Location oldLocation = lastLocation;
                if(oldLocation != null) {
                    // The old area must be computed here, while locationPixel still holds the old
                    // position, because computeInvalidRect reads that field.
                    this.computeInvalidRect(mapView.getZoomLevel(), oldLocation, this.previousRect);
                }

                lastLocation = newLocation;
                TileSystem.LatLongToPixelXY(newLocation.getLatitude(), newLocation.getLongitude(), MapViewConstants.MAXIMUM_ZOOMLEVEL, this.locationPixel);
                int mapSize = TileSystem.MapSize(MapViewConstants.MAXIMUM_ZOOMLEVEL);
                locationPixel.offset(-mapSize / 2, -mapSize / 2);
                // While following, the map is animated to the fix; otherwise only the union of the
                // old and new marker areas is invalidated.
                if(following) {
                    this.mapController.animateTo(newLocation.getLatitude(), newLocation.getLongitude());
                } else if(lastLocation != null) {
                    this.computeInvalidRect(mapView.getZoomLevel(), lastLocation, this.invalidRect);
                    if(oldLocation != null) {
                        this.invalidRect.union(this.previousRect);
                    }

                    mapView.postInvalidate(this.invalidRect.left, this.invalidRect.top, this.invalidRect.right, this.invalidRect.bottom);
                }

                // Queued runnables run once each, on new threads, after the fix is stored.
                Iterator iterator = this.pendingRunnables.iterator();

                while (iterator.hasNext()) {
                    Runnable runnable = (Runnable) iterator.next();
                    (new Thread(runnable)).start();
                }

                this.pendingRunnables.clear();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of the orientation sensor is its azimuth in degrees.
        if(event.sensor.getType() == Sensor.TYPE_ORIENTATION && event.values != null) {
            heading = event.values[0];
            // Redraws only the compass area, not the whole map.
            this.invalidateArrow();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
