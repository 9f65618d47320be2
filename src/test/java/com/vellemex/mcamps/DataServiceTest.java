/*
 * Drives DataService synchronously: sync() fires DataAlarm, takes the service intent it started,
 * calls onHandleIntent directly and then drains the main looper. Tests read the results through
 * raw SQL on the tables, the preferences DataService writes, its log lines under the DataService
 * tag, and the update broadcasts that a LocalBroadcastManager receiver collects. Between syncs the
 * tests change SiteServer's rows, sign in, queue local uploads or cut the network. setUp and
 * tearDown both reset TestSite's singletons, so each test gets fresh instances.
 */
package com.vellemex.mcamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.SiteServer;

/**
 * DataAlarm starts DataService, which loads the bundled data, then syncs with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
	SiteServer server;
	Application app;
	SharedPreferences prefs;
	MarkerDatabase db;
	/**
	 * Filled by the receiver registered in setUp with each broadcast's message extra; sync()
	 * clears it before every run.
	 */
	final List<Object> broadcasts = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		// Reset before starting as well, so no instance left from before this test is reused.
		TestSite.forgetSingletons();
		server = TestSite.start();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		db = MarkerDatabase.getInstance(app);
		// Listens for the data-service-update action; the tests expect each message extra to be a
		// MarkerType.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getSerializableExtra("message"));
			}
		}, new IntentFilter("data-service-update"));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		TestSite.forgetSingletons();
	}

	/** The alarm fires: its receiver starts DataService, which handles the intent as its worker would. */
	void sync() {
		broadcasts.clear();
		ShadowLog.clear();
		new DataAlarm().onReceive(app, new Intent(app, DataAlarm.class));
		// getNextStartedService takes the intent off the queue, so each sync sees only what its
		// own alarm started; the assertion fails if that is not DataService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DataService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called on the test thread, so the whole sync finishes before this line
		// returns.
		Robolectric.buildService(DataService.class, started).create().get().onHandleIntent(started);
		// LocalBroadcastManager delivers through the main looper, so broadcasts reach the list
		// only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True only for an exact message under the DataService tag; sync() clears the log, so only the
	 * latest run counts.
	 */
	boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataService"))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	/**
	 * Reads column 0 of every row as a string, in the order the query returns them.
	 */
	List<String> column(String sql) {
		List<String> values = new ArrayList<String>();
		Cursor c = db.getReadableDatabase().rawQuery(sql, null);
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		return values;
	}

	List<String> ids(String table) {
		// Ids sorted by _id and returned as strings, the form range() produces for comparison.
		return column("SELECT _id FROM " + table + " ORDER BY _id");
	}

	/**
	 * Both bounds are included: range(1001, 1005) gives the five strings 1001 through 1005.
	 */
	static List<String> range(int first, int last) {
		List<String> ids = new ArrayList<String>();
		for (int id = first; id <= last; id++)
			ids.add(String.valueOf(id));
		return ids;
	}

	/** A review as SubmitReview stores it and a photo as PostIntentService stores it, with its file. */
	File pendingReviewAndPhoto() throws Exception {
		// Node 1003 and user 12 are the values the upload test later finds in the server's review
		// row.
		MarkerData review = new MarkerData();
		review.setUserId(12);
		review.setNodeId(1003);
		review.setFilepath("");
		review.setRating(80);
		review.setComment("Quiet sites by the beach.");
		review.setTimestamp(System.currentTimeMillis() / 1000);
		review.setName("kiwi_tramper");
		// A positive id is required, or there would be no pending review to send.
		assertTrue(db.saveLocalReview(review) > 0);
		PhotoRecord photo = new PhotoRecord();
		photo.fileName = "beach.jpg";
		photo.nodeRef = 1003;
		photo.fileData = "/9j/4AAQSkZJRgABAQ==";
		// The file is named from the id saveLocalPhoto returns, LocalPhoto plus id plus .jpg in
		// external storage; the upload tests check whether it is deleted or kept.
		long id = db.saveLocalPhoto(photo);
		File file = new File(Environment.getExternalStorageDirectory(), "LocalPhoto" + id + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Three arbitrary bytes; only whether the file exists is checked.
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file;
	}

	void signIn(String pass) {
		// Only user and pass are written; the tests below show the server accepting tramping12 and
		// refusing wrong.
		prefs.edit().putString("user", "kiwi_tramper").putString("pass", pass).commit();
	}

	@Test
	public void firstRunLoadsExactlyTheBundledData() {
		// nothing stored yet: the feed is asked for everything since 0
		assertEquals("0", db.getLastUpdate());
		// One sync on a fresh database must set the dbInitialized flag and fill each table with
		// exactly its bundled id range.
		sync();
		assertTrue(prefs.getBoolean(DataService.dbInitialized, false));
		assertEquals(range(1001, 1005), ids("camps"));
		assertEquals(range(1006, 1009), ids("freedoms"));
		assertEquals(range(1010, 1014), ids("adventures"));
		assertEquals(range(1015, 1018), ids("deals"));
		assertEquals(range(3001, 3006), ids("reviews"));
		assertEquals(range(5001, 5005), ids("nodephotos"));

		// Found by id, not position, because the order getCamps returns in is not part of the
		// check.
		CampMarker camp = null;
		for (Object marker : db.getCamps())
			if (((CampMarker) marker).getMarkerId() == 1001)
				camp = (CampMarker) marker;
		assertEquals("Queenstown Lakeside Holiday Park", camp.getName());
		assertEquals(-45029800, camp.getLatitudeE6());
		assertEquals(168655300, camp.getLongitudeE6());
		// Fields are joined with pipes so one assertion covers all of them; an empty field would
		// show as two adjacent pipes.
		assertEquals("54 Man Street|Queenstown|03 442 7250|http://campsite.example/queenstown-lakeside|1|1270|1|4",
				camp.getAddress() + "|" + camp.getCity() + "|" + camp.getTel() + "|" + camp.getWebsite() + "|" + camp.getBookable()
						+ "|" + camp.getFacilities() + "|" + camp.getAffiliation() + "|" + camp.getRestrictions());
		assertTrue(camp.getInfo().startsWith("Powered and tent sites"));
		// The modified column keeps the feed's timestamp as given.
		assertEquals("1709543700", column("SELECT modified FROM camps WHERE _id = 1001").get(0));

		CampMarker freedom = (CampMarker) db.getFreedoms().get(0);
		assertEquals("Purakaunui Bay Campsite|Owaka|10|4|0", freedom.getName() + "|" + freedom.getCity() + "|"
				+ freedom.getFacilities() + "|" + freedom.getAffiliation() + "|" + freedom.getRestrictions());

		AdventureMarker adventure = null;
		for (Object marker : db.getAdventures())
			if (((AdventureMarker) marker).getMarkerId() == 1011)
				adventure = (AdventureMarker) marker;
		assertEquals("Tongariro Alpine Crossing|Day walk over the volcanoes|Hard|4|0", adventure.getName() + "|"
				+ adventure.getSubtitle() + "|" + adventure.getDifficulty() + "|" + adventure.getActivity() + "|" + adventure.getBookable());
		assertTrue(adventure.getBring().startsWith("Boots"));

		DealMarker deal = db.getDeal(1016);
		assertEquals("Southern Campervan Hire|5|Extra day free on 7 day hires|FREEDAY|1654041600|2035324740||"
				+ "http://campsite.example/southern-campervans/book", deal.getName() + "|" + deal.getDealType() + "|"
				+ deal.getTagline() + "|" + deal.getPromocode() + "|" + deal.getStartDate() + "|" + deal.getEndDate() + "|"
				+ deal.getLogoUrl() + "|" + deal.getProductUrl());

		Review review = (Review) db.getReviews(1012).get(0);
		assertEquals("Saw two sperm whales and a pod of dusky dolphins.", review.comment);
		// Raw SQL checks the stored columns directly, including the empty filepath between userid
		// and timestamp.
		assertEquals(Arrays.asList("1012|80|campervan_dave|31||1712251200"),
				column("SELECT nodeid || '|' || rating || '|' || name || '|' || userid || '|' || filepath || '|' || timestamp FROM reviews WHERE _id = 3006"));

		NodePhoto photo = (NodePhoto) db.getNodePhotos(1013).get(0);
		assertEquals("5005|1013|31|photos/waitomo-caves-1.jpg|1701446400", photo.getPhotoId() + "|" + photo.getNodeRef() + "|"
				+ photo.getUserId() + "|" + photo.getFilepath() + "|" + photo.getTimestamp());
	}

	@Test
	public void updateAddsChangesDeletesAndBroadcasts() {
		// The first sync loads the bundled data, so the server edits below arrive as changes on
		// the second sync.
		sync();
		// A camp with id 1019 and a modified value of 1712800000, later than the 1709543700 stored
		// for camp 1001.
		String[] camp = { "1019", "Mount Cook Village Camp", "56273", "51006", "1712800000", "Hooker Valley Road", "Aoraki",
				"03 435 1000", "", "Tent sites below the Hooker Valley track.", "0", "1024", "0", "0" };
		server.add('c', camp);
		// The second deal row, which getDeal(1016) checks after the sync; its tagline and modified
		// value are changed before it is added again.
		String[] deal = server.rows('d').get(1);
		deal[12] = "Two days free on 10 day hires";
		deal[4] = "1712800100";
		server.add('d', deal);
		// Freedom 1009 leaves the server, so the next sync must delete it locally.
		server.remove('f', "1009");

		sync();
		assertEquals(Arrays.asList("Mount Cook Village Camp"), column("SELECT name FROM camps WHERE _id = 1019"));
		assertEquals(range(1001, 1005).size() + 1, ids("camps").size());
		assertEquals("Two days free on 10 day hires", db.getDeal(1016).getTagline());
		assertEquals(range(1006, 1008), ids("freedoms"));
		// Compared as sets: camps, freedoms and deals each changed and must be broadcast, in any
		// order and possibly more than once, while adventures did not change and must not appear.
		assertEquals(new HashSet<Object>(Arrays.asList(MarkerType.CAMP, MarkerType.FREEDOM, MarkerType.DEAL)),
				new HashSet<Object>(broadcasts));
		// A successful sync stores a positive dbUpdatedDate, which the third sync below is held
		// back by.
		assertTrue(prefs.getLong(DataService.dbUpdatedDate, 0) > 0);

		// Added straight after a successful sync: the next run logs Not time to update and skips
		// the feed, so camp 1020 stays absent and nothing is broadcast.
		server.add('c', new String[] { "1020", "Later Camp", "56273", "51006", "1712900000", "", "", "", "", "", "0", "0", "0", "0" });
		sync();
		assertTrue(logged("Not time to update"));
		assertFalse(ids("camps").contains("1020"));
		assertTrue(broadcasts.isEmpty());
	}

	@Test
	public void failedDownloadIsTriedAgainAtTheNextRun() throws Exception {
		sync();
		// With the server stopped the sync fails and dbUpdatedDate stays 0, so the following run
		// is not held back.
		server.stop();
		sync();
		assertEquals(0, prefs.getLong(DataService.dbUpdatedDate, 0));

		// A new server from TestSite.start; camp 1019 arriving shows the retry fetched the feed.
		server = TestSite.start();
		server.add('c', new String[] { "1019", "Mount Cook Village Camp", "56273", "51006", "1712800000", "", "", "", "", "", "0", "0", "0", "0" });
		sync();
		assertEquals(Arrays.asList("Mount Cook Village Camp"), column("SELECT name FROM camps WHERE _id = 1019"));
	}

	@Test
	public void pendingReviewAndPhotoAreSentOnce() throws Exception {
		sync();
		// With the accepted password, the next sync must send the pending review and photo.
		signIn("tramping12");
		File file = pendingReviewAndPhoto();
		// Server review count before the upload, so exactly one more is expected afterwards.
		int reviews = server.rows('r').size();

		sync();
		List<String[]> sent = server.rows('r');
		assertEquals(reviews + 1, sent.size());
		// The last row is the uploaded review; index 0 is the id it got, which finds the local
		// copy below.
		String[] review = sent.get(sent.size() - 1);
		assertEquals("1003|Quiet sites by the beach.|80|kiwi_tramper|12", review[1] + "|" + review[2] + "|" + review[3] + "|" + review[4] + "|" + review[5]);
		// An uploaded review leaves the local pending table.
		assertEquals(0, db.countLocalReviews());
		// the user's own review, with its user id (their rating and My Contributions find it by that)
		assertEquals(Arrays.asList("Quiet sites by the beach.|12"), column("SELECT comment || '|' || userid FROM reviews WHERE _id = " + review[0]));
		// The last photo row carries node 1003, user 12 and a path ending in the original file
		// name.
		String[] photo = server.rows('p').get(server.rows('p').size() - 1);
		assertEquals("1003|12", photo[1] + "|" + photo[2]);
		assertTrue(photo[3].endsWith("beach.jpg"));
		assertEquals(0, db.countLocalPhotos());
		// The local photo file is deleted once uploaded.
		assertFalse(file.exists());

		// forced again at once: nothing is pending, so nothing is sent again
		prefs.edit().putLong(DataService.dbUpdatedDate, 0).commit();
		sync();
		assertEquals(reviews + 1, server.rows('r').size());
		// Five bundled photos plus the single upload make six; a second send would make seven.
		assertEquals(6, server.rows('p').size());
		// Node 1003 has exactly one stored photo, the uploaded path, so it was not stored twice.
		assertEquals(Arrays.asList(photo[3]), column("SELECT filepath FROM nodephotos WHERE node_ref = 1003"));
	}

	@Test
	public void refusedPasswordUploadsNothing() throws Exception {
		sync();
		// The wrong password is refused: the server stays at its bundled 6 reviews and 5 photos,
		// and the local review, photo and file are all kept.
		signIn("wrong");
		File file = pendingReviewAndPhoto();

		sync();
		assertEquals(6, server.rows('r').size());
		assertEquals(5, server.rows('p').size());
		assertEquals(1, db.countLocalReviews());
		assertEquals(1, db.countLocalPhotos());
		assertTrue(file.exists());
	}

	@Test
	public void noNetworkChangesNothing() throws Exception {
		sync();
		signIn("tramping12");
		pendingReviewAndPhoto();
		// Removed on the server, but with no network camp 1001 must stay in the local table.
		server.remove('c', "1001");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as disconnected Wi-Fi, which makes the sync log no
		// network connection and stop.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

		sync();
		assertTrue(logged("no network connection"));
		assertEquals(range(1001, 1005), ids("camps"));
		assertEquals(6, server.rows('r').size());
		assertEquals(1, db.countLocalReviews());
		assertEquals(1, db.countLocalPhotos());
		// dbUpdatedDate stays 0, so the offline run is not recorded as an update.
		assertEquals(0, prefs.getLong(DataService.dbUpdatedDate, 0));
	}
}
