package com.vellemex.mcamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.SiteServer;

/**
 * Photo import (shared into the app, SharePhoto, Upload2 and the details menu's upload item): each start through the screens the app
 * opens, with the picked image run through PostIntentService as started by the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoImportTest {

	/** Stands in for the phone's media provider: gives the camera's output file a content address (Android 11+ asks it for apps of older targets). */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Holds the arg of the latest call, which the tests use as the path of the camera's output
		 * file. It is static because Robolectric creates the provider instance, so the tests reach
		 * it only through the class.
		 */
		static String scanned;

		/**
		 * Ignores method and extras and always answers with the same content address, so every
		 * file the app asks about maps to media id 1.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * The remaining provider methods do nothing; only call is used.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	Application app;
	MarkerDatabase db;
	/**
	 * Collects the "message" extra of each data-service-update broadcast. JUnit builds a new test
	 * instance for each test, so the list starts empty every time.
	 */
	final List<Object> broadcasts = new ArrayList<Object>();

	@Before
	public void loadBundledData() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each test starts from the bundled marker data, so place ids 1001 to 1005 and 1019 refer
		// to that data set.
		db = TestSite.loadBundledData();
		// one camera on the phone
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ComponentName camera = new ComponentName("nz.example.camera", "nz.example.camera.Capture");
		// Exactly one activity answers ACTION_IMAGE_CAPTURE, which is why chooser expects a single
		// initial intent.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
		// Only the action data-service-update is filtered; the receiver runs when the main looper
		// is idled.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getSerializableExtra("message"));
			}
		}, new IntentFilter("data-service-update"));
	}

	static byte[] png1600x900() {
		Bitmap bitmap = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
		// A solid colour is enough, since the tests check only size and format. At 16:9 the image
		// fits the 800x600 box as 800x450, the size asserted after each import.
		bitmap.eraseColor(0xff336699);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** A gallery app's provider: hands out each picture's file, named by the address's last segment, as a file descriptor. */
	public static class Gallery extends ContentProvider {
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A 1600x900 picture that a gallery app serves under uri through its provider. */
	static Uri picture(String uri) throws Exception {
		Uri u = Uri.parse(uri);
		// Writes the PNG under the same cache-dir name that Gallery.openFile resolves, then
		// registers Gallery for the address's authority.
		Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), u.getLastPathSegment()).toPath(), png1600x900());
		Robolectric.setupContentProvider(Gallery.class, u.getAuthority());
		return u;
	}

	/** Runs PostIntentService with the intent the screen started it with. */
	void runStartedImport(String expectedAction) {
		// Takes the next started service from the shadow's queue, so a second call checks a later
		// start.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PostIntentService.class.getName(), started.getComponent().getClassName());
		assertEquals(expectedAction, started.getAction());
		// onHandleIntent is called directly on the test thread, so the import finishes before the
		// next line. Idling the main looper then delivers the local broadcast and any posted toast
		// before the assertions.
		Robolectric.buildService(PostIntentService.class, started).create().get().onHandleIntent(started);
		ShadowLooper.idleMainLooper();
	}

	/** The chooser the screen opened: the gallery, and the camera writing to a file. */
	static Intent chooser(Activity activity) {
		// The returned chooser intent is the one later passed to receiveResult, so the shadow can
		// match it to the screen's pending request.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// The camera is offered as an initial intent beside the gallery's GET_CONTENT, not as the
		// chooser's main target.
		Parcelable[] cameras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, cameras.length);
		assertEquals("nz.example.camera.Capture", ((Intent) cameras[0]).getComponent().getClassName());
		return chooser;
	}

	/** The place's one local photo: a base64 JPEG of the given size, also saved as LocalPhoto<id>.jpg. */
	void assertStoredPhoto(int place, int width, int height) throws Exception {
		List photos = db.getLocalPhotos(place);
		assertEquals(1, photos.size());
		PhotoRecord photo = (PhotoRecord) photos.get(0);
		// fileData holds the JPEG as base64 text. The first two bytes 0xFF 0xD8 are the JPEG
		// start-of-image marker, which shows the stored photo was re-encoded rather than kept as
		// PNG.
		byte[] jpeg = Base64.decodeBase64(photo.fileData.getBytes());
		assertEquals((byte) 0xff, jpeg[0]);
		assertEquals((byte) 0xd8, jpeg[1]);
		Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(width, stored.getWidth());
		assertEquals(height, stored.getHeight());
		// The file name comes from the record id: id 5 gives LocalPhoto5.jpg in the external
		// storage root.
		File file = new File(Environment.getExternalStorageDirectory(), "LocalPhoto" + photo.id + ".jpg");
		byte[] saved = Files.readAllBytes(file.toPath());
		assertEquals(width, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());
	}

	/**
	 * Opens the details screen with the marker extras it reads, taps the upload menu item and
	 * accepts the confirmation, which must name the camp. The looper is idled so the accepted
	 * dialog's follow-up, opening the chooser, has run. The controller is returned so callers can
	 * rebuild the screen.
	 */
	ActivityController<FragmentTabsPager> detailsOf(CampMarker camp) {
		Intent intent = new Intent(app, FragmentTabsPager.class);
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", camp.getMarkerId());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TYPE", camp.getCategory());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE", camp.getName());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", camp.getIconResource());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT", camp.getLatitudeE6());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG", camp.getLongitudeE6());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_SIN", camp.getLatSin());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_COS", camp.getLatCos());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG_RAD", camp.getLonRadians());
		ActivityController<FragmentTabsPager> pager = Robolectric.buildActivity(FragmentTabsPager.class, intent).setup();
		shadowOf(pager.get()).clickMenuItem(R.id.menu_upload);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains(camp.getName()));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return pager;
	}

	@Test
	public void detailsMenuUploadImportsThePickedPhotoForThePlace() throws Exception {
		CampMarker camp = db.getCamp(1002);
		FragmentTabsPager pager = detailsOf(camp).get();
		Intent chooser = chooser(pager);
		// The gallery answers with a data address only; the file behind it is served by Gallery.
		shadowOf(pager).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(picture("content://com.example.gallery/images/7")));

		runStartedImport(Intent.ACTION_SEND);

		assertStoredPhoto(1002, 800, 450);
		assertEquals(1, broadcasts.size());
		// Exactly one broadcast is sent, and its message is the PHOTO marker type.
		assertEquals(MarkerType.PHOTO, broadcasts.get(0));
		assertEquals("Photo Import Success!", ShadowToast.getTextOfLatestToast());
		assertTrue(pager.isFinishing());

		// the gallery's own address gives no file name: the next sync sends the name it is stored under, then downloads
		int id = ((PhotoRecord) db.getLocalPhotos(1002).get(0)).id;
		// Stored credentials let DataService run a sync.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user", "kiwi_tramper").putString("pass", "tramping12").commit();
		SiteServer server = TestSite.start();
		try {
			// A camp row for the server to hand out; the final check that camp 1019 exists shows
			// the sync downloaded after it sent.
			server.add('c', new String[] { "1019", "Mount Cook Village Camp", "56273", "51006", "1712800000", "", "", "", "", "", "0", "0", "0", "0" });
			Intent sync = new Intent(app, DataService.class);
			// The sync also runs synchronously on the test thread.
			Robolectric.buildService(DataService.class, sync).create().get().onHandleIntent(sync);
			List<String[]> sent = server.rows('p');
			// The fourth field of the last photo row sent must end with the local file name built
			// from the record id.
			assertTrue(sent.get(sent.size() - 1)[3].endsWith("_LocalPhoto" + id + ".jpg"));
			// After a successful sync no local photos remain.
			assertEquals(0, db.countLocalPhotos());
			assertEquals("Mount Cook Village Camp", db.getCamp(1019).getName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aPictureThatCannotBeReadFailsTheImport() {
		FragmentTabsPager pager = detailsOf(db.getCamp(1002)).get();
		// the gallery picks a file that is gone
		shadowOf(pager).receiveResult(chooser(pager), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.jpg"))));

		runStartedImport(Intent.ACTION_SEND);

		assertEquals(0, db.countLocalPhotos());
		// A failed import sends no broadcast, and the screen still finishes.
		assertTrue(broadcasts.isEmpty());
		assertEquals("Photo Import Failed!", ShadowToast.getTextOfLatestToast());
		assertTrue(pager.isFinishing());

		// a file that is there but is not a picture
		pager = detailsOf(db.getCamp(1002)).get();
		Uri notes = Uri.parse("content://com.example.gallery/notes/3");
		// The resolver serves plain text for this address, so decoding it as an image fails.
		shadowOf(app.getContentResolver()).registerInputStream(notes, new ByteArrayInputStream("Packing list".getBytes()));
		shadowOf(pager).receiveResult(chooser(pager), Activity.RESULT_OK, new Intent().setData(notes));

		runStartedImport(Intent.ACTION_SEND);

		assertEquals(0, db.countLocalPhotos());
		assertEquals("Photo Import Failed!", ShadowToast.getTextOfLatestToast());
		assertTrue(pager.isFinishing());
	}

	/** The camera writes its file while the screen is rebuilt, then answers with an intent that has no data. */
	File cameraAnswersAfterRecreation(ActivityController<? extends Activity> screen) throws Exception {
		Intent chooser = chooser(screen.get());
		File photo = new File(MediaScanner.scanned);
		Files.write(photo.toPath(), png1600x900());
		screen.recreate();
		shadowOf(screen.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		runStartedImport(Intent.ACTION_SEND);
		return photo;
	}

	@Test
	public void cameraPhotoImportsAfterTheScreenWasRebuilt() throws Exception {
		File photo = cameraAnswersAfterRecreation(detailsOf(db.getCamp(1003)));
		assertStoredPhoto(1003, 800, 450);
		// After a successful import the camera's file has been removed.
		assertFalse(photo.exists());
		assertEquals("Photo Import Success!", ShadowToast.getTextOfLatestToast());

		// Upload2 gets only the marker id here, which is enough for the photo to be stored under
		// 1005.
		Intent intent = new Intent(app, Upload2.class).putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", 1005);
		ActivityController<Upload2> upload2 = Robolectric.buildActivity(Upload2.class, intent).setup();
		upload2.get().findViewById(R.id.send_button).performClick();
		photo = cameraAnswersAfterRecreation(upload2);
		assertStoredPhoto(1005, 800, 450);
		assertFalse(photo.exists());
	}

	@Test
	public void sharedImageOpensUploadAndSendStoresItForTheChosenPlace() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("user", "kiwi_tramper").putString("pass", "tramping12").commit();
		Uri shared = picture("content://com.example.gallery/images/8");
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
		// With credentials stored, LoginActivity given an ACTION_SEND image opens Upload and
		// passes the share along.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, send).create().get();
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(Upload.class.getName(), opened.getComponent().getClassName());

		Upload upload = Robolectric.buildActivity(Upload.class, opened).setup().get();
		// The choose button is hidden because the shared image is already known.
		assertFalse(upload.findViewById(R.id.choose_button).isShown());
		Spinner places = (Spinner) upload.findViewById(R.id.node_list);
		// camps, freedoms and adventures by name
		assertEquals(14, places.getCount());
		int chosen = -1;
		for (int i = 0; i < places.getCount(); i++) {
			String name = places.getItemAtPosition(i).toString();
			// Each name must not sort before the previous one in String.compareTo order, which is
			// case-sensitive.
			if (i > 0)
				assertTrue(places.getItemAtPosition(i - 1).toString().compareTo(name) <= 0);
			if (name.equals(db.getCamp(1004).getName()))
				chosen = i;
		}
		// chosen > 0 also requires the chosen camp not to be the first entry.
		assertTrue(chosen > 0);
		places.setSelection(chosen);
		upload.findViewById(R.id.send_button).performClick();

		runStartedImport(Intent.ACTION_SEND);

		assertStoredPhoto(1004, 800, 450);
	}

	@Test
	public void sharePhotoGetsContentImportsAndShowsTheResult() throws Exception {
		SharePhoto share = Robolectric.buildActivity(SharePhoto.class).setup().get();
		assertFalse(share.findViewById(R.id.send_button).isShown());
		share.findViewById(R.id.choose_button).performClick();
		// SharePhoto opens a plain GET_CONTENT, not the chooser with a camera.
		Intent getContent = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
		assertEquals("image/*", getContent.getType());
		shadowOf(share).receiveResult(getContent, Activity.RESULT_OK,
				new Intent().setData(picture("content://com.example.gallery/images/9")));

		runStartedImport(Intent.ACTION_SEND);

		// The screen's text view shows the service's reply as two lines.
		assertEquals("true\n200", ((TextView) share.findViewById(R.id.text)).getText().toString());
		assertEquals(1, db.countLocalPhotos());
	}

	@Test
	public void upload2ImportsThePickedPhotoForItsPlaceAndCancelCloses() throws Exception {
		// Only the user name is stored; Upload2 shows it, and no password is needed for the
		// import.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user", "roadtrip_jo").commit();
		CampMarker camp = db.getCamp(1001);
		Intent intent = new Intent(app, Upload2.class);
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", camp.getMarkerId());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE", camp.getName());
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", camp.getIconResource());
		Upload2 upload2 = Robolectric.buildActivity(Upload2.class, intent).setup().get();
		assertEquals("roadtrip_jo", ((TextView) upload2.findViewById(R.id.username)).getText().toString());
		assertEquals(camp.getName(), ((TextView) upload2.findViewById(R.id.title)).getText().toString());

		upload2.findViewById(R.id.send_button).performClick();
		Intent chooser = chooser(upload2);
		// the camera writes its file and answers without data
		File photo = new File(MediaScanner.scanned);
		Files.write(photo.toPath(), png1600x900());
		// Unlike the rebuilt-screen case, the result intent here is null, so the screen must fall
		// back to the camera file with no result intent at all.
		shadowOf(upload2).receiveResult(chooser, Activity.RESULT_OK, null);
		runStartedImport(Intent.ACTION_SEND);

		assertStoredPhoto(1001, 800, 450);
		assertFalse(photo.exists());
		assertEquals("Photo Import Success!", ShadowToast.getTextOfLatestToast());
		assertTrue(upload2.isFinishing());

		// A second screen from the same intent, used only to check that cancel finishes it.
		Upload2 other = Robolectric.buildActivity(Upload2.class, intent).setup().get();
		other.findViewById(R.id.cancel_button).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void scalingFitsThePictureInside800x600KeepingItsShape() {
		PostIntentService service = Robolectric.buildService(PostIntentService.class).create().get();
		// Each expected size uses the smaller of 800/width and 600/height as the factor. For
		// 1600x900, min(0.5, 0.667) is 0.5, giving 800x450. For 900x1200, min(0.889, 0.5) is 0.5,
		// giving 450x600. For 400x300 the factor is 2, so the picture is enlarged.
		int[][] cases = {
				// width, height -> width, height
				{ 1600, 900, 800, 450 }, // wider than 4:3: the width fits
				{ 900, 1200, 450, 600 }, // taller: the height fits
				{ 2000, 1500, 800, 600 }, // 4:3 fills the box
				{ 400, 300, 800, 600 }, // a small 4:3 picture is enlarged to the box
		};
		for (int[] c : cases) {
			Bitmap scaled = service.scaleBitmap(Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), 800, 600);
			// The input size is used as the assertion message, so a failure shows which case
			// broke.
			assertEquals(c[0] + "x" + c[1], c[2], scaled.getWidth());
			assertEquals(c[0] + "x" + c[1], c[3], scaled.getHeight());
		}
	}
}
