/*
 * Exercises the two map screens over the bundled marker data, which is loaded into the database
 * before each test. It covers which overlay each action-bar tab shows, refreshing on a
 * data-service broadcast, state kept across recreation and pause, the compass and location
 * controls, where tiles come from, and the bubbles and deal dialog that tapping a marker opens.
 * Each screen test first waits in loaded for the activity's load task to dismiss its progress
 * dialog. It then reads overlay contents by reflection on osmdroid's item list, mapping each item
 * back to its Marker id. Helpers such as selectTab, broadcast, fix and locationSettings act and
 * then call DetailsTest.idle, so the screen has responded before the asserts.
 */
package com.vellemex.mcamps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import microsoft.mappoint.TileSystem;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

import standin.SiteServer;

/**
 * The full map, my map, the map controls and tiles, and the marker bubbles, over the
 * bundled data as DataService loads it on a first run.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/**
	 * Tests change rows through it and then broadcast, so the open screen reloads from the changed
	 * data.
	 */
	MarkerDatabase db;

	@Before
	public void loadBundledData() throws Exception {
		db = TestSite.loadBundledData();
	}

	/** Waits for the map's load task, which dismisses the progress dialog when done. */
	static <T extends MapActivity> T loaded(T map) throws InterruptedException {
		// Up to 500 polls at 20 ms, about 10 s; idling lets the task's completion reach the
		// dialog.
		for (int i = 0; i < 500 && map.progressDialog.isShowing(); i++) {
			Thread.sleep(20);
			DetailsTest.idle();
		}
		// Fails here when loading never ended, instead of later on an empty overlay.
		assertFalse(map.progressDialog.isShowing());
		return map;
	}

	/** The overlay's bubble items (a protected list of osmdroid's item overlay). */
	static List<?> items(BubbleOverlay overlay) throws Exception {
		// The list is declared on ItemizedIconOverlay, so the field is looked up on that class,
		// not on BubbleOverlay, and made accessible.
		Field items = ItemizedIconOverlay.class.getDeclaredField("mItemList");
		items.setAccessible(true);
		return (List<?>) items.get(overlay);
	}

	static List<Integer> ids(BubbleOverlay overlay) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object item : items(overlay))
			ids.add(((Marker) ((ExtendedOverlayItem) item).getRelatedObject()).getMarkerId());
		return ids;
	}

	static void selectTab(MapActivity map, int position) {
		// Tabs are picked by position: on the full map 1 is freedom and 2 adventures; on my map 0
		// is itinerary and 1 contributions.
		map.getSupportActionBar().selectTab(map.getSupportActionBar().getTabAt(position));
		DetailsTest.idle();
	}

	static void broadcast(MarkerType type) {
		// The extra names the marker type whose data changed; the screens listen for this action
		// through the local broadcast manager.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
				.sendBroadcast(new Intent("data-service-update").putExtra("message", type));
		DetailsTest.idle();
	}

	/** Every field of the two markers, down the class chain, holds the same value. */
	static void assertSameFields(Object expected, Object actual) throws Exception {
		// The classes must match exactly before fields are compared.
		assertEquals(expected.getClass(), actual.getClass());
		// Walks from the concrete class up to, but not including, Object, so inherited fields are
		// compared too; static fields are skipped.
		for (Class<?> k = expected.getClass(); k != Object.class; k = k.getSuperclass())
			for (Field f : k.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					// The message names the class and field that differ; values are compared with
					// equals.
					assertEquals(k.getSimpleName() + "." + f.getName(), f.get(expected), f.get(actual));
				}
	}

	@Test
	public void fullMapShowsOneOverlayPerTabUpdatesOnBroadcastAndKeepsStateOnRecreation() throws Exception {
		ActivityController<FullMap> c = Robolectric.buildActivity(FullMap.class).setup();
		FullMap map = loaded(c.get());
		// mapType is static, so it carries over between activity instances in one process.
		assertEquals(FullMapMode.CAMP, FullMap.mapType);
		// The current tab's overlay is always at index 0 of the map's overlays.
		assertSame(map.campsOverlay, map.mapView.getOverlays().get(0));
		// south to north, as getCamps orders them
		assertEquals(Arrays.asList(1001, 1005, 1003, 1004, 1002), ids(map.campsOverlay));

		selectTab(map, 2);
		assertEquals(FullMapMode.ADVENTURE, FullMap.mapType);
		assertSame(map.adventuresOverlay, map.mapView.getOverlays().get(0));
		assertFalse(map.mapView.getOverlays().contains(map.campsOverlay));
		assertSame(map.redIcon, ((ExtendedOverlayItem) items(map.adventuresOverlay).get(0)).getMarker(0));

		// a broadcast of new adventures rebuilds that overlay from the database
		db.getWritableDatabase().execSQL("DELETE FROM adventures WHERE _id = 1014");
		BubbleOverlay old = map.adventuresOverlay;
		broadcast(MarkerType.ADVENTURE);
		// The broadcast replaces the overlay with a new object instead of changing the old one.
		assertNotSame(old, map.adventuresOverlay);
		assertSame(map.adventuresOverlay, map.mapView.getOverlays().get(0));
		assertFalse(ids(map.adventuresOverlay).contains(1014));
		assertEquals("Adventures updated", ShadowToast.getTextOfLatestToast());

		// recreation (its state parcelled as after the process was killed) keeps the lists and the open bubble
		map.adventuresOverlay.selectItem(2, map.mapView, false);
		map.mapView.getController().setZoom(10);
		Bundle saved = new Bundle();
		c.pause().stop().saveInstanceState(saved).destroy();
		// The saved bundle is written to a Parcel and read back, so every saved value must survive
		// parcelling, not just stay in memory.
		Parcel p = Parcel.obtain();
		saved.writeToParcel(p, 0);
		p.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(p);
		// Without the app's class loader, its Parcelables in the bundle could not be read back.
		restored.setClassLoader(FullMap.class.getClassLoader());
		FullMap again = loaded(Robolectric.buildActivity(FullMap.class).setup(restored).get());
		assertSame(again.adventuresOverlay, again.mapView.getOverlays().get(0));
		assertEquals(2, again.adventuresOverlay.getActiveBubble());
		assertEquals(10, again.mapView.getZoomLevel());
		// The restored adventures must equal the originals field by field and in the same order.
		for (int i = 0; i < map.adventuresList.size(); i++)
			assertSameFields(map.adventuresList.get(i), again.adventuresList.get(i));
	}

	@Test
	public void fullMapStartsOnTheTabLastShown() throws Exception {
		ActivityController<FullMap> c = Robolectric.buildActivity(FullMap.class).setup();
		selectTab(loaded(c.get()), 1);
		// Destroying the activity stores the tab's FullMapMode value under full_map_type.
		c.pause().stop().destroy();
		assertEquals(FullMapMode.FREEDOM.getValue(), LoginTest.prefs().getInt("full_map_type", -1));

		// Clears the static so the new activity must take its tab from preferences.
		FullMap.mapType = null; // a new process
		FullMap map = loaded(Robolectric.buildActivity(FullMap.class).setup().get());
		assertEquals(1, map.getSupportActionBar().getSelectedNavigationIndex());
		assertSame(map.freedomOverlay, map.mapView.getOverlays().get(0));
		assertEquals(Arrays.asList(1007, 1006, 1009, 1008), ids(map.freedomOverlay));
		assertSame(map.greyIcon, ((ExtendedOverlayItem) items(map.freedomOverlay).get(0)).getMarker(0));
	}

	@Test
	public void myMapShowsTheItineraryZoomedToItAndTheUsersContributions() throws Exception {
		// Each call adds the id, because it is not yet in the itinerary.
		db.toggleItinerary(1002);
		db.toggleItinerary(1015);
		LoginTest.prefs().edit().putInt("userId", 31).commit(); // reviewed 1002 and 1012, photographed 1013
		MyMap map = loaded(Robolectric.buildActivity(MyMap.class).setup().get());
		assertEquals(MapMode.ITINERARY, MyMap.mapType);
		assertSame(map.itineraryOverlay, map.mapView.getOverlays().get(0));
		assertEquals(Arrays.asList(1002, 1015), ids(map.itineraryOverlay));
		assertSame(map.purpleIcon, ((ExtendedOverlayItem) items(map.itineraryOverlay).get(1)).getMarker(0));
		// the two Rotorua places would fit at a closer zoom: it stops at 12
		assertEquals(12, map.mapView.getZoomLevel());
		// The map's centre must lie inside the itinerary's bounds enlarged by 10%.
		assertTrue(map.itineraryOverlay.getBounds().increaseByScale(1.1f).contains((GeoPoint) map.mapView.getMapCenter()));

		selectTab(map, 1);
		assertSame(map.contributionOverlay, map.mapView.getOverlays().get(0));
		assertFalse(map.mapView.getOverlays().contains(map.itineraryOverlay));
		assertEquals(Arrays.asList(1012, 1013, 1002), ids(map.contributionOverlay));

		selectTab(map, 0);
		// Adding a place and broadcasting a freedom update is enough to rebuild the itinerary tab;
		// the new place is listed first.
		db.toggleItinerary(1006);
		broadcast(MarkerType.FREEDOM);
		assertSame(map.itineraryOverlay, map.mapView.getOverlays().get(0));
		assertEquals(Arrays.asList(1006, 1002, 1015), ids(map.itineraryOverlay));
	}

	static int helpShown(String title) {
		// Counts every dialog shown so far with this title, so 1 means it was not shown again.
		int shown = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (title.equals(shadowOf(d).getTitle()))
				shown++;
		return shown;
	}

	@Test
	public void emptyMyMapTabsShowTheirHelpUntilTheBoxIsTicked() throws Exception {
		ActivityController<MyMap> c = Robolectric.buildActivity(MyMap.class).setup();
		MyMap map = loaded(c.get());
		assertEquals(1, helpShown("Plan Your Trip"));
		// Ticking the box stores false under the tab's preference key.
		ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_remind).performClick();
		assertFalse(LoginTest.prefs().getBoolean("display_itinerary_instructions", true));

		selectTab(map, 1);
		assertEquals(1, helpShown("Remember Your Trip"));
		ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_remind).performClick();
		assertFalse(LoginTest.prefs().getBoolean("display_contribution_instructions", true));
		// The new instance opens on the contributions tab because the static mapType is kept;
		// going back to itinerary must show no help, so both counts stay 1.
		c.pause().stop().destroy();

		map = loaded(Robolectric.buildActivity(MyMap.class).setup().get());
		assertEquals(MapMode.CONTRIBUTION, MyMap.mapType);
		selectTab(map, 0);
		assertEquals(1, helpShown("Plan Your Trip"));
		assertEquals(1, helpShown("Remember Your Trip"));
	}

	/** Sends a fix as the location provider would. */
	static void fix(double lat, double lng) {
		// A GPS location with 20 m accuracy, stamped with the current time.
		android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		// The shadow location manager hands the location to the listeners registered with it.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		DetailsTest.idle();
	}

	/** Lets the map's scroll animation (a second long) run its frames. */
	static void settle(MapView mapView) {
		// 70 steps of 16 ms make 1120 ms, just over the one-second animation; each step moves the
		// shadow clock and lets the view compute its next scroll position.
		for (int i = 0; i < 70; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			mapView.computeScroll();
		}
	}

	/** Ticks one item of the location settings dialog (opened from the menu), then Okay. */
	static void locationSettings(MapActivity map, int item) {
		// Opens the dialog from the menu; the item is ticked by its index.
		shadowOf(map).clickMenuItem(R.id.menu_location);
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(settings).clickOnItem(item);
		// The choice is applied only when Okay is pressed.
		settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DetailsTest.idle();
	}

	@Test
	public void mapControlsSwitchCompassAndLocationAndKeepTheirStateAcrossPause() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adds an orientation sensor, so the compass has a sensor to register with.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		ActivityController<FullMap> c = Robolectric.buildActivity(FullMap.class).setup();
		FullMap map = loaded(c.get());
		UserLocationOverlay overlay = map.overlay;
		shadowOf(map).clickMenuItem(R.id.menu_compass);
		assertTrue(overlay.isOrientationEnabled());
		// Kept so the test can check that this same listener is unregistered when the compass is
		// switched off.
		SensorEventListener compass = overlay.orientationProvider;
		assertTrue(shadowOf(sensors).hasListener(compass));
		shadowOf(map).clickMenuItem(R.id.menu_compass);
		assertFalse(shadowOf(sensors).hasListener(compass));

		locationSettings(map, 0); // show my location
		assertTrue(overlay.isLocationEnabled() && !overlay.isFollowing());
		locationSettings(map, 1); // and follow it
		assertTrue(overlay.isLocationEnabled() && overlay.isFollowing());

		// a fix inside NZ is followed
		fix(-45.0312, 168.6626);
		settle(map.mapView);
		GeoPoint centre = (GeoPoint) map.mapView.getMapCenter();
		// E6 values are microdegrees, so dividing by 1E6 gives degrees, checked to within 0.01.
		assertEquals(-45.0312, centre.getLatitudeE6() / 1E6, 0.01);
		assertEquals(168.6626, centre.getLongitudeE6() / 1E6, 0.01);

		shadowOf(map).clickMenuItem(R.id.menu_compass);
		map.mapView.getController().setZoom(10);
		// Pausing switches off location, following and compass, and stores the centre in
		// preferences as E6 under map_lat, checked to within 100.
		c.pause();
		assertFalse(overlay.isLocationEnabled() || overlay.isFollowing() || overlay.isOrientationEnabled());
		assertEquals(centre.getLatitudeE6(), LoginTest.prefs().getInt("map_lat", 0), 100);
		// Moved while paused, to show that resume puts the map back at the earlier centre.
		map.mapView.getController().setCenter(new GeoPoint(-41.0, 174.0));
		c.resume();
		// Resume turns all three back on as they were before the pause.
		assertTrue(overlay.isLocationEnabled() && overlay.isFollowing() && overlay.isOrientationEnabled());
		assertEquals(10, map.mapView.getZoomLevel());
		assertEquals(-45.0312, map.mapView.getMapCenter().getLatitudeE6() / 1E6, 0.01);
	}

	@Test
	public void aFixOutsideNzIsRefusedAndLeavesTheMap() throws Exception {
		FullMap map = loaded(Robolectric.buildActivity(FullMap.class).setup().get());
		locationSettings(map, 0);
		locationSettings(map, 1);
		GeoPoint before = (GeoPoint) map.mapView.getMapCenter();
		// A fix at -33.87, 151.21 brings the toast, and the map does not follow it.
		fix(-33.8688, 151.2093);
		assertEquals("You're location is outside NZ.", ShadowToast.getTextOfLatestToast());
		settle(map.mapView);
		// The centre is unchanged even after the scroll animation has had time to run.
		assertEquals(before.getLatitudeE6(), map.mapView.getMapCenter().getLatitudeE6());
		assertEquals(before.getLongitudeE6(), map.mapView.getMapCenter().getLongitudeE6());
	}

	/** The colour at the middle of the map as the screen draws it, once its tile is in (or after 10 s). */
	static int centrePixel(MapActivity map, int expected) throws InterruptedException {
		// Draws the map layout into an offscreen bitmap; the test's native graphics mode gives
		// real pixels.
		View layout = map.findViewById(R.id.map_layout);
		Bitmap screen = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
		int pixel = 0;
		// Redraws up to 500 times at 20 ms until the centre pixel matches, and returns the last
		// pixel read so a failed assert shows it.
		for (int i = 0; i < 500 && pixel != expected; i++) {
			layout.draw(new Canvas(screen));
			pixel = screen.getPixel(layout.getWidth() / 2, layout.getHeight() / 2);
			Thread.sleep(20);
			DetailsTest.idle();
		}
		return pixel;
	}

	/** The colour of the tile image at the spot that lies under the map's centre. */
	static int colourUnderCentre(MapView view, InputStream png) throws Exception {
		// MapSize(zoom) is the world width in pixels, 256 << zoom; adding half treats scroll as
		// measured from the world's centre. At zoom 8 MapSize is 65536 and half is 32768.
		int half = TileSystem.MapSize(view.getZoomLevel()) / 2;
		try {
			// Modulo 256 gives the pixel's position inside its 256-pixel tile.
			return BitmapFactory.decodeStream(png).getPixel((view.getScrollX() + half) % 256, (view.getScrollY() + half) % 256);
		} finally {
			png.close();
		}
	}

	/** The path <zoom>/<x>/<y> of the tile under the map's centre. */
	static String centreTile(MapView view) {
		int half = TileSystem.MapSize(view.getZoomLevel()) / 2;
		// Dividing by 256 gives the tile column and row; at zoom 8 a scroll of 0 gives (0 + 32768)
		// / 256 = 128.
		return view.getZoomLevel() + "/" + (view.getScrollX() + half) / 256 + "/" + (view.getScrollY() + half) / 256;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMapDrawsBundledTilesTheBlankTileAndDownloadedTiles() throws Exception {
		FullMap map = loaded(Robolectric.buildActivity(FullMap.class).setup().get());
		MapView view = map.mapView;
		assertEquals(8, view.getZoomLevel());
		// Bundled tiles are read from assets at tiles/<zoom>/<x>/<y>.png.tile.
		int bundled = colourUnderCentre(view, map.getAssets().open("tiles/" + centreTile(view) + ".png.tile"));
		assertEquals(bundled, centrePixel(map, bundled));
		view.getController().setZoom(9); // nothing bundled at 9
		int blank = colourUnderCentre(view, map.getAssets().open("tiles/blank.png.tile"));
		// Ensures the two checks can tell the bundled tile from the blank one.
		assertNotEquals(bundled, blank);
		assertEquals(blank, centrePixel(map, blank));

		// zoom 13 comes from the tile host, here the stand-in server with one tile under the centre
		view.getController().setZoom(13);
		// A temporary site folder holding one solid green 256x256 PNG, at the tile path under
		// files/AerialWithLabels.
		File site = Files.createTempDirectory("site").toFile();
		File tile = new File(site, "files/AerialWithLabels/" + centreTile(view) + ".png");
		tile.getParentFile().mkdirs();
		Bitmap green = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		green.eraseColor(0xff20c020);
		FileOutputStream out = new FileOutputStream(tile);
		green.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The placeholder tile is served for tiles the folder lacks.
		Files.copy(new File("stubs/site/placeholder-tile.png").toPath(), new File(site, "placeholder-tile.png").toPath());
		SiteServer server = new SiteServer(new File("src/main/assets/data"), site);
		// start(0) lets the server pick a free port; its result goes to useAsProxy, so the map's
		// tile requests reach this server.
		SiteServer.useAsProxy(server.start(0));
		try {
			assertEquals(0xff20c020, centrePixel(map, 0xff20c020));
			// a tile the site folder lacks: the host's placeholder tile
			view.getController().setZoom(14);
			assertEquals(0xffcfc6ae, centrePixel(map, 0xffcfc6ae));
		} finally {
			// Stopped even when an assert fails.
			server.stop();
		}
		// without a network the map stops at the bundled levels
		shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// setZoom returns the zoom actually set: 13 is refused offline and 12 is kept.
		assertEquals(12, view.getController().setZoom(13));
	}

	/** Taps the marker of the item with this id, as a finger would; returns the bubble opened. */
	static View tap(MapActivity map, BubbleOverlay overlay, int id) throws Exception {
		// ids and items share one order, so the position of the id is the position of the item.
		ExtendedOverlayItem item = (ExtendedOverlayItem) items(overlay).get(ids(overlay).indexOf(id));
		MapView view = map.mapView;
		// Centring on the item puts its marker at the middle of the view.
		view.getController().setCenter(item.getPoint());
		// the overlay finds a marker by the bounds it was last drawn with
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		// The tap point is half the icon's height above the centre, inside an icon drawn above its
		// point.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f - item.getMarker(0).getIntrinsicHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot 50 ms apart make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		DetailsTest.idle();
		// The opened bubble is the view last added to the map.
		return view.getChildAt(view.getChildCount() - 1);
	}

	/**
	 * This order sets the position of each digit in the string facilities returns.
	 */
	static final int[] FACILITIES = { R.id.toilet, R.id.power, R.id.coldshower, R.id.hotshower, R.id.kitchen, R.id.laundry,
			R.id.cabins, R.id.pool, R.id.pets, R.id.shop, R.id.free, R.id.selfcontainment };

	/** 1 for each facility icon shown, in FACILITIES order. */
	static String facilities(View bubble) {
		String shown = "";
		for (int id : FACILITIES)
			shown += bubble.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
		return shown;
	}

	@Test
	public void aMarkersBubbleShowsItsFacilitiesOrTagLinesAndOpensItsDetails() throws Exception {
		// The limit -1 keeps trailing empty fields, so "a||" splits into three fields, not one,
		// and the field count stays fixed.
		db.saveAdventures(new ArrayList(Arrays.asList(new AdventureMarker("1020|Blue Pools Walk|58464|42800|1709283600|Haast Highway|Makarora||||0||Easy||1".split("\\|", -1)))));
		FullMap map = loaded(Robolectric.buildActivity(FullMap.class).setup().get());
		View bubble = tap(map, map.campsOverlay, 1001);
		assertEquals("Queenstown Lakeside Holiday Park", DetailsTest.text(bubble, R.id.bubble_title));
		assertEquals("110111100100", facilities(bubble)); // mask 1270, restrictions 4
		assertEquals(View.GONE, bubble.findViewById(R.id.taglines).getVisibility());
		bubble.performClick();
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(FragmentTabsPager.class.getName(), details.getComponent().getClassName());
		// The details screen gets the marker id, a type of 0 for this camp, and its phone number.
		assertEquals(1001, details.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", 0));
		assertEquals(0, details.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_TYPE", -1));
		assertEquals("03 442 7250", details.getStringExtra("com.vellemex.mcamps.SELECTED_MARKER_TELEPHONE"));

		selectTab(map, 1);
		assertEquals("000000000011", facilities(tap(map, map.freedomOverlay, 1006))); // mask 2048, self-contained

		selectTab(map, 2);
		bubble = tap(map, map.adventuresOverlay, 1013);
		assertEquals(View.GONE, bubble.findViewById(R.id.facilities).getVisibility());
		assertEquals("Boat ride under the glowworms", DetailsTest.text(bubble, R.id.tag1));
		assertEquals("difficulty: Easy", DetailsTest.text(bubble, R.id.tag2));
		assertEquals(View.GONE, bubble.findViewById(R.id.tag3).getVisibility()); // nothing to bring
		// no subtitle: the previous bubble's first tag line does not carry over
		assertEquals("", DetailsTest.text(tap(map, map.adventuresOverlay, 1020), R.id.tag1));
		bubble = tap(map, map.adventuresOverlay, 1010);
		assertEquals("bring: Warm jacket", DetailsTest.text(bubble, R.id.tag3));
		assertEquals(View.VISIBLE, bubble.findViewById(R.id.tag3).getVisibility());
	}

	static int icon(View button) {
		// The resource id the button's drawable was loaded from identifies which icon is shown.
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aDealsBubbleOpensTheDealDialog() throws Exception {
		db.toggleItinerary(1015);
		MyMap map = loaded(Robolectric.buildActivity(MyMap.class).setup().get());
		// Tapping the deal's marker opens its bubble, and clicking the bubble opens the deal
		// dialog.
		tap(map, map.itineraryOverlay, 1015).performClick();
		Dialog deal = ShadowDialog.getLatestDialog();
		assertEquals("Eat Streat Cafe", DetailsTest.text(deal.findViewById(android.R.id.content), R.id.name));
		assertEquals(R.drawable.ic_action_itinerary_remove, icon(deal.findViewById(R.id.itinerary)));
		deal.findViewById(R.id.call).performClick();
		Intent started = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, started.getAction());
		assertEquals("tel:07 349 2280", started.getDataString());
		deal.findViewById(R.id.web).performClick();
		started = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://campsite.example/eat-streat-cafe", started.getDataString());

		// Removing the deal updates the database, shows a toast, swaps the button's icon and
		// starts ClosingActivity.
		deal.findViewById(R.id.itinerary).performClick();
		assertFalse(db.isInItinerary(1015));
		assertEquals("Removed from your itinerary", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_action_itinerary_add, icon(deal.findViewById(R.id.itinerary)));
		assertEquals(ClosingActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		// a deal with no phone or website has no call or web button
		db.toggleItinerary(1015);
		// Empty tel and web strings; the broadcast rebuilds the overlay so the next dialog is
		// built from the changed row.
		db.getWritableDatabase().execSQL("UPDATE deals SET tel = '', web = '' WHERE _id = 1015");
		broadcast(MarkerType.DEAL);
		tap(map, map.itineraryOverlay, 1015).performClick();
		deal = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, deal.findViewById(R.id.call).getVisibility());
		assertEquals(View.GONE, deal.findViewById(R.id.web).getVisibility());
	}

	@Test
	public void eachMarkerTypeComesBackWholeFromAParcel() throws Exception {
		db.toggleItinerary(1015);
		// A base Marker with a few fields set, checked alongside one marker of each stored type.
		Marker plain = new Marker();
		plain.setMarkerId(7);
		plain.setName("Plain");
		plain.setBookable(1);
		// getAllItinerary has an entry because 1015 was added to the itinerary at the start.
		for (Object marker : Arrays.asList(plain, db.getCamps().get(0), db.getFreedoms().get(0), db.getAdventures().get(0), db.getAllItinerary().get(0))) {
			Parcel p = Parcel.obtain();
			// The parcel records the concrete class, so assertSameFields can require the same
			// class back with every field equal.
			p.writeParcelable((Parcelable) marker, 0);
			p.setDataPosition(0);
			assertSameFields(marker, p.readParcelable(getClass().getClassLoader()));
			// Returns the parcel to the pool once each marker is checked.
			p.recycle();
		}
	}
}
