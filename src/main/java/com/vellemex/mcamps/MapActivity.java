/*
 * Builds a scroll-limited aerial map view with a user-location overlay under a scale bar. onCreate
 * creates the map, sets or restores its zoom and adds the overlays. onPause saves the overlay's
 * compass, location and follow states and the map centre to default shared preferences, then stops
 * all three features. onResume reads those values back, recentres the map and restarts the
 * features that were on through applyOverlayState. Only the zoom level travels in the
 * instance-state bundle, and the static createMapView is also used by the marker detail screen.
 */
package com.vellemex.mcamps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ScaleBarOverlay;

public class MapActivity extends SherlockActivity {

	protected static int activeBubble = -1;
	protected ProgressDialog progressDialog;
	protected UserLocationOverlay overlay;

	protected Drawable goldenIcon;
	protected Drawable greyIcon;
	protected Drawable redIcon;
	protected Drawable purpleIcon;
	/**
	 * These flags are read from preferences in onResume and acted on by applyOverlayState; onPause
	 * writes the overlay's live state back under the same keys.
	 */
	protected boolean showCompass = false;
	protected boolean showLocation = false;
	protected boolean followLocation = false;
	public MapView mapView;
	
	/**
	 * Static so the detail fragment can build its small map the same way. TileSourceConfig.init
	 * runs first with the application context, then a config named AerialWithLabels feeds the
	 * MapTileSourceProvider that backs the returned BoundedMapView.
	 */
	public static BoundedMapView createMapView(Context context) {
		TileSourceConfig.init(context.getApplicationContext());

		TileSourceConfig onlineConfig = new TileSourceConfig(null);
		onlineConfig.setTileSourceName("AerialWithLabels");
		MapTileSourceProvider tileProvider = new MapTileSourceProvider(context, onlineConfig);

		return new BoundedMapView(context, new DefaultResourceProxyImpl(context), tileProvider);
	}

	public void setupMap() {
		mapView = createMapView(this);
		mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// osmdroid's BoundingBoxE6 takes north, east, south and west in degrees, and
		// setScrollableAreaLimit keeps panning inside this box.
		BoundingBoxE6 box = new BoundingBoxE6(-34.4, 178.6, -47.3, 166.4);

		mapView.setScrollableAreaLimit(box);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);

	}

	/**
	 * Only starts features, never stops them. Because onPause stops all three, each resume begins
	 * with none running and restarts only those whose flags are true.
	 */
	public void applyOverlayState() {
		if (showLocation)
			overlay.startLocationUpdates();

		if (followLocation)
			overlay.startFollowing();

		if (showCompass)
			overlay.startOrientationUpdates();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupMap();

		MapController mapController = mapView.getController();
		// A fresh launch opens at zoom 8, and a recreated activity restores the level that
		// onSaveInstanceState stored under zoom_level.
		if (savedInstanceState == null) {
			mapController.setZoom(8);
		} else
			mapController.setZoom(savedInstanceState.getInt("zoom_level"));

		goldenIcon = getResources().getDrawable(R.drawable.golden0);
		greyIcon = getResources().getDrawable(R.drawable.grey);
		redIcon = getResources().getDrawable(R.drawable.red);
		purpleIcon = getResources().getDrawable(R.drawable.purple);

		// setup the overlay that shows the users location
		overlay = new UserLocationOverlay(this, mapView);
		overlay.setShowAccuracyCircle(true);
		overlay.setAutoCenter(true);

		// The location overlay is added before the scale bar overlay, so the scale bar is drawn on
		// top.
		mapView.getOverlays().add(overlay);

		// setup the overlay that shows the scale bar
		ScaleBarOverlay scaleBarOverlay = new ScaleBarOverlay(this);

		mapView.getOverlays().add(scaleBarOverlay);

		// Allows tile downloads for this map, unlike the detail fragment's map, which turns them
		// off.
		mapView.setUseDataConnection(true);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.map_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// The dismiss is wrapped so that a missing or already detached dialog cannot stop
		// super.onDestroy from running.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		// The compass item toggles orientation updates, the location item shows the overlay's
		// dialog, and any other item goes to the superclass for its result.
		switch (item.getItemId()) {
		case R.id.menu_compass:
			if (overlay.isOrientationEnabled()) {
				overlay.stopOrientationUpdates();
			} else {
				overlay.startOrientationUpdates();
			}
			break;
		case R.id.menu_location:
			overlay.createDialog(100).show();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();

		// The overlay state must be saved before the stop calls below, since after them the
		// overlay would report every feature as off.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

		editor.putBoolean("show_compass", overlay.isOrientationEnabled());
		editor.putBoolean("location_show", overlay.isLocationEnabled());
		editor.putBoolean("location_follow", overlay.isFollowing());

		// The centre is stored as integer microdegrees, matching the GeoPoint constructor that
		// onResume uses to restore it.
		GeoPoint point = (GeoPoint) mapView.getMapCenter();

		editor.putInt("map_lat", point.getLatitudeE6());
		editor.putInt("map_lng", point.getLongitudeE6());

		editor.commit();

		overlay.stopFollowing();
		overlay.stopLocationUpdates();
		overlay.stopOrientationUpdates();

	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		showCompass = prefs.getBoolean("show_compass", false);
		showLocation = prefs.getBoolean("location_show", false);
		followLocation = prefs.getBoolean("location_follow", false);

		// Without saved values, the map centres on a fixed default point given in microdegrees
		// like the saved ones.
		int lat = prefs.getInt("map_lat", -36897718);
		int lng = prefs.getInt("map_lng", 174706693);
		mapView.getController().setCenter(new GeoPoint(lat, lng));

		applyOverlayState();
		System.gc();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the zoom goes into the instance bundle, because the centre survives through
		// preferences instead.
		savedInstanceState.putInt("zoom_level", mapView.getZoomLevel());

	}

}
