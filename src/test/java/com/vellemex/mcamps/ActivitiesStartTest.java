/*
 * Robolectric test that builds each listed activity from a prepared intent, lets the main looper
 * run, then classifies the activity as finishing, showing content or blank, and compares that with
 * the expected label. setUp starts the SiteServer through TestSite and loads the bundled data
 * before each test, and tearDown stops the server and resets TestSite's singletons. Failures are
 * gathered into a list instead of thrown one at a time, so a single run reports every activity
 * that misbehaves.
 */
package com.vellemex.mcamps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SiteServer;

/**
 * Every activity of the manifest, started over the bundled data with the extras its callers give it,
 * comes up: not finishing, its content view present. ClosingActivity, and LoginActivity with a saved
 * user, are meant to finish at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesStartTest {
	/**
	 * The three outcome labels; each row's third column must equal one of them, and a mismatch is
	 * reported with the label actually observed.
	 */
	static final String SHOWS = "shows", FINISHES = "finishes", BLANK = "comes up blank";
	SiteServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSite.start();
		app = RuntimeEnvironment.getApplication();
		// Fills the database that everyActivityComesUp reads its camp, adventure and photo paths
		// from.
		TestSite.loadBundledData();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// Runs after the server stops so the next setUp begins from new singletons rather than
		// this test's instances.
		TestSite.forgetSingletons();
	}

	/** The extras MarkerClickListener gives FragmentTabsPager for a marker read from the database. */
	Intent details(Marker marker) {
		// Each marker getter feeds one extra; the TYPE extra also lets the failure label tell the
		// camp and adventure rows apart.
		return new Intent(app, FragmentTabsPager.class)
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", marker.getMarkerId())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TYPE", marker.getCategory())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE", marker.getName())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE", marker.getSnippet())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TELEPHONE", marker.getTel())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_WEBSITE", marker.getWebsite())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_BOOKABLE", marker.getBookable())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT", marker.getLatitudeE6())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG", marker.getLongitudeE6())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", marker.getIconResource())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_SIN", marker.getLatSin())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_COS", marker.getLatCos())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG_RAD", marker.getLonRadians());
	}

	/** What RateItClickListener gives SubmitReview; Upload2 takes the same place extras. */
	Intent place(Class screen, Marker marker) {
		// Only id, title, subtitle and icon are passed, a subset of what details sends.
		return new Intent(app, screen).putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", marker.getMarkerId())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE", marker.getName())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE", marker.getSnippet())
				.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", marker.getIconResource());
	}

	/**
	 * For screens that are started with no extras.
	 */
	Intent screen(Class screen) {
		return new Intent(app, screen);
	}

	@Test
	public void everyActivityComesUp() {
		// The rows take the first camp, the first adventure and two photos of node 1001, so the
		// bundled data must hold at least these.
		MarkerDatabase db = MarkerDatabase.getInstance(app);
		Marker camp = (Marker) db.getCamps().get(0);
		Marker adventure = (Marker) db.getAdventures().get(0);
		List photos = db.getNodePhotos(1001);
		// ImagePagerActivity gets these two paths and position 1, the second of them.
		String[] images = { ((NodePhoto) photos.get(0)).getFilepath(), ((NodePhoto) photos.get(1)).getFilepath() };
		// A share intent for one JPEG; Upload is given it with its class set explicitly below.
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/DCIM/beach.jpg"));

		// its intent, signed in (a saved user), what it does: SHOWS its content, FINISHES at once, or comes up
		// BLANK (MapActivity, the maps' base class, has no layout of its own)
		Object[][] rows = {
				{ screen(LoginActivity.class), false, SHOWS },
				{ screen(LoginActivity.class), true, FINISHES },
				{ screen(ClosingActivity.class), true, FINISHES },
				{ screen(MainActivity.class), true, SHOWS },
				{ screen(RegisterUserActivity.class), false, SHOWS },
				{ screen(AccountSettings.class), true, SHOWS },
				{ screen(About.class), true, SHOWS },
				{ screen(MapActivity.class), true, BLANK },
				{ screen(FullMap.class), true, SHOWS },
				{ screen(MyMap.class), true, SHOWS },
				{ details(camp), true, SHOWS },
				{ details(adventure), true, SHOWS },
				{ new Intent(details(camp)).setClass(app, TestTabActivity.class), true, SHOWS },
				{ new Intent(details(camp)).setClass(app, DetailsTabActivity.class), true, SHOWS },
				{ new Intent(details(camp)).setClass(app, DiscussActivity.class), true, SHOWS },
				{ place(SubmitReview.class, camp), true, SHOWS },
				{ screen(ImagePagerActivity.class).putExtra("com.vellemex.mcamps.IMAGES", images)
						.putExtra("com.vellemex.mcamps.IMAGE_POSITION", 1), true, SHOWS },
				{ new Intent(send).setClass(app, Upload.class), true, SHOWS },
				{ place(Upload2.class, camp), true, SHOWS },
				{ screen(SharePhoto.class), true, SHOWS },
				{ screen(LoaderCustomSupport.class), true, SHOWS },
				{ screen(LoaderCursorSupport.class), true, SHOWS },
		};
		// Collected so every row runs even after an earlier one fails.
		List<String> failures = new ArrayList<String>();
		for (Object[] row : rows) {
			Intent intent = (Intent) row[0];
			// Short class name, plus the marker type for rows that carry one, so rows built from
			// details intents get distinct labels.
			String name = intent.getComponent().getShortClassName() + (intent.hasExtra("com.vellemex.mcamps.SELECTED_MARKER_TYPE")
					? " type " + intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_TYPE", -1) : "");
			// Saved before each build: signed-in rows get a user, password and userId 12, the
			// others empty strings and 0. commit() writes synchronously, so the values are in
			// place when the activity is created.
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("user", (Boolean) row[1] ? "kiwi_tramper" : "")
					.putString("pass", (Boolean) row[1] ? "tramping12" : "").putInt("userId", (Boolean) row[1] ? 12 : 0).commit();
			try {
				// Loads the class named by the intent's component and builds it with that intent;
				// setup() takes it through create, start, resume and visible.
				Activity activity = Robolectric.buildActivity(getClass().getClassLoader()
						.loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				// Runs work posted during start-up, such as a finish(), before the state is read.
				shadowOf(Looper.getMainLooper()).idle();
				// Finishing is checked first; otherwise an android.R.id.content frame with no
				// children means no layout was set.
				String state = activity.isFinishing() ? FINISHES
						: ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0 ? SHOWS : BLANK;
				if (!state.equals(row[2]))
					failures.add(name + " " + state);
			} catch (Throwable e) {
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				// The stack trace is cut to its first 1500 characters to keep the report short.
				failures.add(name + ": " + trace.toString().substring(0, Math.min(1500, trace.toString().length())));
			}
		}
		// Comparing with the empty string puts every failure, one per line, in the assertion
		// message.
		assertEquals("", String.join("\n", failures));
	}
}
