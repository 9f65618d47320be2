/*
 * Robolectric tests that open FragmentTabsPager with the intent MarkerClickListener starts, then
 * inspect its tabs, nearby list, photo gallery and options menu. The helpers chain: bubbleTap
 * captures the intent, open builds and sets up the activity and idles the main looper, and tab
 * moves the pager and returns the page's fragment view, found by the tag the pager adapter gives
 * it. Most tests change rows through the database before opening; only the photo test starts the
 * server, and it stops it in finally.
 */
package com.vellemex.mcamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.android.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SiteServer;

/**
 * The details screen, its menu and the single-fragment screens over the bundled data, opened as a
 * tap on a map bubble opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	MarkerDatabase db;

	@Before
	public void loadBundledData() throws Exception {
		// Fresh bundled data before each test; the returned database is used to read and change
		// markers.
		db = TestSite.loadBundledData();
	}

	/** The intent a tap on the marker's map bubble starts. */
	static Intent bubbleTap(Marker marker) {
		// A bare activity only hosts the click, so the intent it starts can be read from its
		// shadow.
		Activity map = Robolectric.buildActivity(Activity.class).get();
		// The click's view belongs to map, so the started intent is recorded on map's shadow.
		new MarkerClickListener(null, marker).onClick(new View(map));
		return shadowOf(map).getNextStartedActivity();
	}

	static FragmentTabsPager open(Marker marker) {
		FragmentTabsPager pager = Robolectric.buildActivity(FragmentTabsPager.class, bubbleTap(marker)).setup().get();
		// Idling runs the fragment transactions and posted work so the tabs and their views exist.
		idle();
		return pager;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes to a tab, the scroll done (pages out of reach detached), and returns its view. */
	static View tab(FragmentTabsPager activity, int position) {
		// Passing false skips the smooth scroll, so the page is settled once the looper idles.
		activity.pager.setCurrentItem(position, false);
		idle();
		// FragmentPagerAdapter tags each page's fragment with android:switcher, the pager id and
		// the position; a page out of reach would have no view.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int resId(ImageView image) {
		// The resource id the drawable was created from, as Robolectric records it; the photo test
		// shows -1 for a drawable not made from a resource.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsFollowSwipesAndTabSelection() {
		FragmentTabsPager activity = open(db.getCamp(1001));
		ActionBar bar = activity.getSupportActionBar();
		// Four tabs in a fixed order, with the bar's title and subtitle taken from the marker.
		assertEquals(4, bar.getTabCount());
		assertEquals(Arrays.asList("Details", "Nearby", "Reviews", "Photos"), Arrays.asList(bar.getTabAt(0).getText(),
				bar.getTabAt(1).getText(), bar.getTabAt(2).getText(), bar.getTabAt(3).getText()));
		assertEquals("Queenstown Lakeside Holiday Park", bar.getTitle());
		assertEquals("54 Man Street", bar.getSubtitle());
		assertEquals(R.drawable.frenzy, resId((ImageView) activity.findViewById(android.R.id.home)));
		// Moving the pager selects the matching tab, and selecting a tab moves the pager, so both
		// directions are checked.
		activity.pager.setCurrentItem(2);
		assertEquals(2, bar.getSelectedNavigationIndex());
		bar.selectTab(bar.getTabAt(3));
		assertEquals(3, activity.pager.getCurrentItem());
	}

	@Test
	public void detailsTabShowsFacilitiesRatingsInfoAndMap() {
		CampMarker camp = db.getCamp(1001);
		// The info is replaced with HTML holding a paragraph, a two-item list and an image, to
		// check how the text is rendered.
		camp.setInfo("<p>On site:</p><ul><li>Hot pools</li><li>Bike storage</li></ul><img src=\"pools.png\"/>");
		// Saved back so the details tab reads the edited info.
		db.saveCamps(new ArrayList(Arrays.asList(camp)));
		// userId 12 is the author of one of the camp's ratings, so the own-rating bar shows and
		// the rate button is hidden.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("userId", 12).commit();
		View details = tab(open(camp), 0);

		assertEquals("Queenstown Lakeside Holiday Park", text(details, R.id.title));
		assertEquals("54 Man Street", text(details, R.id.street));
		assertEquals("Queenstown", text(details, R.id.city));
		assertEquals("03 442 7250", text(details, R.id.tel));
		// facilities 1270 = toilet 2 + power 4 + hot shower 16 + kitchen 32 + laundry 64 + cabins 128 + shop 1024
		for (int id : new int[] { R.id.toilet, R.id.power, R.id.hotshower, R.id.kitchen, R.id.laundry, R.id.cabins, R.id.shop })
			assertEquals(View.VISIBLE, details.findViewById(id).getVisibility());
		// restrictions 4 lacks bit 1: not for self-contained vehicles only
		for (int id : new int[] { R.id.coldshower, R.id.pool, R.id.pets, R.id.free, R.id.selfcontainment })
			assertEquals(View.GONE, details.findViewById(id).getVisibility());
		// ratings 80 and 60 average 3.5 stars; user 12 gave 80, 4 stars
		assertEquals("reviews 2", text(details, R.id.votes));
		assertEquals("average 3.5", text(details, R.id.average));
		assertEquals(3.5f, ((RatingBar) details.findViewById(R.id.ratingBar1)).getRating(), 0.01f);
		assertEquals(4f, ((RatingBar) details.findViewById(R.id.ratingBar2)).getRating(), 0.01f);
		assertEquals(View.VISIBLE, details.findViewById(R.id.userrating).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.ratebutton).getVisibility());

		Spanned info = (Spanned) ((TextView) details.findViewById(R.id.info)).getText();
		// The paragraph and each list item end with two newlines, and the img element adds no
		// text.
		assertEquals("On site:\n\nHot pools\n\nBike storage\n\n", info.toString());
		// One BulletSpan for each li element.
		assertEquals(2, info.getSpans(0, info.length(), BulletSpan.class).length);

		// The map is the first child of locationlayout; it must be at zoom 12 and centred on the
		// camp to within 1000 millionths of a degree.
		MapView map = (MapView) ((ViewGroup) details.findViewById(R.id.locationlayout)).getChildAt(0);
		GeoPoint centre = (GeoPoint) map.getMapCenter();
		assertEquals(12, map.getZoomLevel());
		assertEquals(-45029800, centre.getLatitudeE6(), 1000);
		assertEquals(168655300, centre.getLongitudeE6(), 1000);
	}

	@Test
	public void detailsTabShowsSelfContainmentAndRatePrompt() {
		// Freedom 1006 shows the free and self-containment icons and no toilet, and with no own
		// rating shown, the rate button starts SubmitReview for that id.
		View details = tab(open(db.getFreedom(1006)), 0);
		assertEquals(View.VISIBLE, details.findViewById(R.id.free).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.selfcontainment).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.toilet).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.userrating).getVisibility());
		details.findViewById(R.id.ratebutton).performClick();
		Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SubmitReview.class.getName(), rate.getComponent().getClassName());
		assertEquals(1006, rate.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", 0));
	}

	@Test
	public void nearbyTabGroupsPlacesWithin25kmClosestFirst() {
		// Around Queenstown Lakeside (tokens 49702 / 36553), 1 km is about 90 latitude and 127 longitude tokens
		db.saveCamps(new ArrayList(Arrays.asList(new CampMarker("2001|Camp 20 km N|51501|36553|0|Rd|T|||i|0|0|0|0".split("\\|")),
				new CampMarker("2002|Camp 10 km N|50601|36553|0|Rd|T|||i|0|0|0|0".split("\\|")),
				new CampMarker("2003|Camp 28 km NE|51501|39096|0|Rd|T|||i|0|0|0|0".split("\\|")))));
		// A freedom 1 km south, which lands in its own group.
		db.saveFreedoms(new ArrayList(Arrays.asList(new CampMarker("2004|Freedom 1 km S|49612|36553|0|Rd|T|||i|0|0|0|0".split("\\|")))));
		// Two deals near the camp, one already ended and one not yet started, so neither may
		// appear in the list.
		db.saveDeals(new ArrayList(Arrays.asList(new DealMarker("2005|Ended|49702|36600|0|Rd|T|||i|0|1|Over|C|1577836800|1609459200| | | ".split("\\|")),
				new DealMarker("2006|Not yet|49702|36600|0|Rd|T|||i|0|1|Soon|C|4102444800|4133980800| | | ".split("\\|")))));
		// Tab 1 is the nearby list.
		ListView list = (ListView) tab(open(db.getCamp(1001)), 1).findViewById(R.id.list);

		// Each row gives the group header or null for none, the title, the distance to one
		// decimal, and the direction drawable's name. A header appears only on its group's first
		// row, and the camp 28 km NE, beyond 25 km, is absent.
		String[][] expected = { { "DEALS", "Queenstown Scenic Flights", "6.7 km", "e" }, { "ADVENTURES", "Shotover Canyon Jet", "4.2 km", "ne" },
				{ "FULL SERVICE CAMPS", "Camp 10 km N", "10.0 km", "n" }, { null, "Camp 20 km N", "20.0 km", "n" },
				{ "FREEDOM & BASIC CAMPS", "Freedom 1 km S", "1.0 km", "s" } };
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without a header have no R.id.text view at all.
			assertEquals(expected[i][0], row.findViewById(R.id.text) == null ? null : text(row, R.id.text));
			assertEquals(expected[i][1], text(row, R.id.Title));
			assertEquals(expected[i][2], text(row, R.id.Distance));
			// The direction arrow is checked by the entry name of its drawable resource.
			assertEquals(expected[i][3], list.getResources().getResourceEntryName(resId((ImageView) row.findViewById(R.id.Direction))));
		}
	}

	@Test
	public void nearbyListsPlacesFewMetresApartClosestFirst() {
		// 20 camps north of Queenstown Lakeside, 5 tokens (about 56 m) apart, stored farthest first
		ArrayList camps = new ArrayList();
		// Ids run 2001 to 2020 with Camp 20 first, latitude 49702 + 5k, so only sorting by
		// distance can put Camp 01 first.
		for (int k = 20; k >= 1; k--)
			camps.add(new CampMarker(String.format("%d|Camp %02d|%d|36553|0|Rd|T|||i|0|0|0|0", 2021 - k, k, 49702 + 5 * k).split("\\|")));
		db.saveCamps(camps);
		ListView list = (ListView) tab(open(db.getCamp(1001)), 1).findViewById(R.id.list);
		// Positions 0 and 1 hold the deal and the adventure, so Camp k sits at position k + 1.
		for (int k = 1; k <= 20; k++)
			assertEquals(String.format("Camp %02d", k), text(list.getAdapter().getView(k + 1, null, list), R.id.Title));
	}

	@Test
	public void nearbyTapOpensDetailsOrDealDialog() {
		FragmentTabsPager activity = open(db.getCamp(1001));
		ListView list = (ListView) tab(activity, 1).findViewById(R.id.list);
		// Row 1 is the adventure; tapping it starts FragmentTabsPager with its id and the
		// adventure type.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(FragmentTabsPager.class.getName(), details.getComponent().getClassName());
		assertEquals(1010, details.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", 0));
		assertEquals(CampType.adventure.getValue(), details.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_TYPE", 0));

		// Row 0 is the deal: tapping shows a dialog instead of starting an activity, and its web
		// button opens the deal's link.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog deal = ShadowDialog.getLatestDialog();
		assertTrue(deal.isShowing());
		assertEquals("Queenstown Scenic Flights", text(deal.getWindow().getDecorView(), R.id.name));
		assertEquals("Promo Code: FLYMCAMPS", text(deal.getWindow().getDecorView(), R.id.promocode));
		deal.findViewById(R.id.web).performClick();
		assertEquals("http://campsite.example/qt-scenic-flights", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void photosTabOpensGalleryLoadedFromTheSite() throws Exception {
		// A local photo for camp 1001, not yet uploaded, joins the two site photos to make three
		// grid items.
		PhotoRecord local = new PhotoRecord();
		local.nodeRef = 1001;
		local.fileName = "mine.jpg";
		local.fileData = "";
		db.saveLocalPhoto(local);
		FragmentTabsPager activity = open(db.getCamp(1001));
		GridView grid = (GridView) ((ViewGroup) tab(activity, 3)).getChildAt(0);
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping item 1 starts the gallery with every path and position 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		String[] images = gallery.getStringArrayExtra("com.vellemex.mcamps.IMAGES");
		// node photos newest first, then the local photo not yet uploaded
		assertEquals("photos/queenstown-lakeside-2.jpg", images[0]);
		assertEquals("photos/queenstown-lakeside-1.jpg", images[1]);
		assertTrue(images[2].startsWith("file://") && images[2].endsWith("/LocalPhoto1.jpg"));
		assertEquals(1, gallery.getIntExtra("com.vellemex.mcamps.IMAGE_POSITION", 0));

		// Open the gallery at the missing local photo; its neighbour loads from the site
		gallery.putExtra("com.vellemex.mcamps.IMAGE_POSITION", 2);
		// Started only now, because the gallery is what loads site photos from it.
		SiteServer server = TestSite.start();
		try {
			// Opened at position 2, the last page, so with the pager's default of one page each
			// side only pages 1 and 2 exist.
			ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, gallery).setup().get();
			assertEquals(2, pager.pager.getCurrentItem());
			ImageView[] pages = new ImageView[pager.pager.getChildCount()];
			for (int i = 0; i < pages.length; i++)
				pages[i] = (ImageView) pager.pager.getChildAt(i).findViewById(R.id.image);
			assertEquals(2, pages.length);
			// Loading finishes off the main thread, so the loop sleeps 50 ms and idles, at most
			// 200 times, until both pages have drawables.
			for (int i = 0; i < 200 && (pages[0].getDrawable() == null || pages[1].getDrawable() == null); i++) {
				Thread.sleep(50);
				idle();
			}
			// The local photo's file was never written, so loading it fails with this toast.
			assertEquals("Input/Output error", ShadowToast.getTextOfLatestToast());
			// one page shows the error picture, the other the photo from the site
			assertEquals(R.drawable.error, Math.max(resId(pages[0]), resId(pages[1])));
			assertEquals(-1, Math.min(resId(pages[0]), resId(pages[1])));
		} finally {
			server.stop();
		}
	}

	/**
	 * Builds the options menu as the framework does: created first, then prepared, which is where
	 * item visibility is set.
	 */
	static MenuBuilder menu(FragmentTabsPager activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	@Test
	public void menuHidesCallWebAndBookWhenEmptyOrZero() {
		// Camp 1001 has a telephone, a website and bookable 1, so all three items show.
		MenuBuilder menu = menu(open(db.getCamp(1001)));
		assertTrue(menu.findItem(R.id.menu_call).isVisible());
		assertTrue(menu.findItem(R.id.menu_web).isVisible());
		assertTrue(menu.findItem(R.id.menu_book).isVisible());
		// freedom 1006: no telephone, no website, bookable 0
		menu = menu(open(db.getFreedom(1006)));
		assertFalse(menu.findItem(R.id.menu_call).isVisible());
		assertFalse(menu.findItem(R.id.menu_web).isVisible());
		assertFalse(menu.findItem(R.id.menu_book).isVisible());
	}

	@Test
	public void menuActions() {
		FragmentTabsPager activity = open(db.getCamp(1001));
		MenuBuilder menu = menu(activity);
		// The itinerary item toggles: each selection flips membership, shows a toast and swaps the
		// icon.
		MenuItem itinerary = menu.findItem(R.id.menu_itinerary);
		assertEquals(R.drawable.ic_action_itinerary_add, shadowOf(itinerary.getIcon()).getCreatedFromResId());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, itinerary);
		assertTrue(db.isInItinerary(1001));
		assertEquals("Added to your itinerary", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_action_itinerary_remove, shadowOf(itinerary.getIcon()).getCreatedFromResId());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, itinerary);
		assertFalse(db.isInItinerary(1001));
		assertEquals("Removed from your itinerary", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_action_itinerary_add, shadowOf(itinerary.getIcon()).getCreatedFromResId());

		// Call, web and book each start a view intent whose data the shadow records; book puts the
		// node id into its booking address.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_call));
		assertEquals("tel:03 442 7250", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_web));
		assertEquals("http://campsite.example/queenstown-lakeside", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_book));
		assertEquals("http://trailsites.example/booking/bookit?node=1001", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_rate));
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubmitReview.class.getName(), rate.getComponent().getClassName());
		assertEquals(1001, rate.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", 0));

		// Upload first asks for confirmation, naming the place, and starts nothing until the
		// positive button is pressed.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_upload));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("In relation to: Queenstown Lakeside Holiday Park"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After confirming, a chooser wrapping an image picker is started for a result with
		// request code 99.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(99, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent pick = (Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
	}

	@Test
	public void singleFragmentScreensShowTheirFragment() {
		// The single-fragment screens take the same intent a bubble tap gives FragmentTabsPager.
		Intent camp = bubbleTap(db.getCamp(1001));
		FragmentActivity nearby = Robolectric.buildActivity(TestTabActivity.class, camp).setup().get();
		assertTrue(nearby.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof NearbyFragment);
		ListView places = (ListView) nearby.findViewById(R.id.list);
		// Row 1 is the nearby adventure, as in the tabbed nearby list.
		assertEquals("Shotover Canyon Jet", text(places.getAdapter().getView(1, null, places), R.id.Title));
		FragmentActivity details = Robolectric.buildActivity(DetailsTabActivity.class, camp).setup().get();
		assertEquals("Queenstown Lakeside Holiday Park", text(details.getWindow().getDecorView(), R.id.title));
		FragmentActivity reviews = Robolectric.buildActivity(DiscussActivity.class, camp).setup().get();
		assertTrue(reviews.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DiscussFragment);
		ListView list = (ListView) reviews.findViewById(R.id.listView1);
		// The first comment in the discussion list is one of the camp's bundled reviews.
		assertEquals("Busy in summer but the staff found us a powered site.", text(list.getAdapter().getView(0, null, list), R.id.comment));
	}
}
