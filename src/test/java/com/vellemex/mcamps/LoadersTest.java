/*
 * Drives two list screens under Robolectric and checks what their loaders put in the list and what
 * a query typed into the action-bar search changes. The app list is fed from packages registered
 * with the shadow package manager. The contact list is fed by PhoneContacts, registered for the
 * contacts authority, which records each query it receives. rowsOnceLoaded is the common wait: it
 * idles the main looper and reads every row's text until the expected count shows. searchView
 * builds the options menu to reach the SearchView.
 */
package com.vellemex.mcamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Contacts;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The installed-applications and contacts screens, each with its action-bar search.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

	/** Stands in for the phone's contacts provider (authority "contacts", as Contacts.People asks): answers from its rows, narrowed by a filter address, and keeps each query. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Static so the test can read it after the framework has created the provider; it outlives
		 * a single test, so a test must clear it before counting queries.
		 */
		static final List<String> queries = new ArrayList<String>();
		static final String[][] rows = { { "1", "Mere Ngata" }, { "2", "Aroha Smith" }, { "3", "Tom Ngata" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// One entry per query, formatted "uri | selection | sortOrder"; a null selection or
			// sort order appears as "null".
			queries.add(uri + " | " + selection + " | " + sortOrder);
			// Only a URI whose path has a "filter" segment narrows the rows, by its last segment;
			// otherwise the filter is "" and contains("") keeps every row.
			String filter = uri.getPathSegments().contains("filter") ? uri.getLastPathSegment() : "";
			// Each added row has two values, so the projection the loader asks for must have
			// exactly two columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Rows are added in array order and sortOrder is ignored, so the order the test sees
			// is this array's order.
			for (String[] row : rows)
				if (row[1].contains(filter))
					cursor.addRow(row);
			return cursor;
		}

		/**
		 * Returning true marks the provider as started; the write methods return null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Idles the main looper until the loader has filled the list (its loads run on other threads). */
	static List<String> rowsOnceLoaded(ListFragment fragment, int expected) throws InterruptedException {
		// Polls up to 200 times with 20 ms sleeps, because the load runs on another thread and its
		// result reaches the adapter only through the main looper.
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			ListAdapter adapter = fragment.getListAdapter();
			// Cleared on each pass, so the result holds only the latest adapter contents.
			shown.clear();
			// A null adapter, before the first load is delivered, reads as no rows.
			for (int r = 0; adapter != null && r < adapter.getCount(); r++) {
				View row = adapter.getView(r, null, fragment.getListView());
				// The row text view is R.id.text if the row layout has one, otherwise the platform
				// text1 view.
				shown.add(((TextView) row.findViewById(row.findViewById(R.id.text) != null ? R.id.text : android.R.id.text1)).getText().toString());
			}
			// Stops only when the list view is shown and the count matches; on timeout it returns
			// the last read, so the caller's assert reports the difference.
			if (fragment.getListView().isShown() && shown.size() == expected)
				break;
			Thread.sleep(20);
		}
		return shown;
	}

	/** The search view the fragment places in the activity's action-bar menu. */
	static SearchView searchView(FragmentActivity activity) {
		// The empty MenuBuilder is filled by the activity's panel-menu callback, which passes it
		// on to its fragments; the first item must be titled "Search".
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Search", menu.getItem(0).getTitle());
		return (SearchView) menu.getItem(0).getActionView();
	}

	/**
	 * The label goes in nonLocalizedLabel so it is shown as given; sourceDir points at a file that
	 * exists.
	 */
	static void install(String packageName, String label, File apk) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void appListShowsInstalledAppsByLabelAndSearchNarrowsIt() throws Exception {
		// One empty temporary file serves as the apk path for all three packages.
		File apk = File.createTempFile("app", ".apk");
		install("nz.example.tides", "Tide Times", apk);
		install("nz.example.weather", "Alpine Weather", apk);
		install("nz.example.huts", "Hut Finder", apk);
		FragmentActivity activity = Robolectric.buildActivity(LoaderCustomSupport.class).setup().get();
		AppListFragment fragment = (AppListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

		// sorted by the locale's collation, the app itself among them
		assertEquals("[Alpine Weather, Hut Finder, mCamps, Tide Times]", rowsOnceLoaded(fragment, 4).toString());

		SearchView search = searchView(activity);
		search.setQuery("T", false);
		assertEquals("[Tide Times]", rowsOnceLoaded(fragment, 1).toString());

		search.setQuery("Ferry", false);
		// The rows are ignored here: with nothing to show, the empty view is checked instead of
		// the list.
		rowsOnceLoaded(fragment, 0);
		View empty = fragment.getListView().getEmptyView();
		assertTrue(empty.isShown());
		assertEquals("No applications", ((TextView) empty).getText().toString());
	}

	@Test
	public void contactListShowsNamedContactsByNameAndSearchRequeries() throws Exception {
		// The loader's query for Contacts.AUTHORITY now reaches PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, Contacts.AUTHORITY);
		// Cleared because the static list may hold queries from earlier tests.
		PhoneContacts.queries.clear();
		FragmentActivity activity = Robolectric.buildActivity(LoaderCursorSupport.class).setup().get();
		ContactSearchFragment fragment = (ContactSearchFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

		// the list shows the rows as the provider answers; naming and order are asked of it in the query
		assertEquals("[Mere Ngata, Aroha Smith, Tom Ngata]", rowsOnceLoaded(fragment, 3).toString());
		// Expected selection and sort order, the same for the plain query and the filtered one, in
		// the format PhoneContacts records.
		String named = " | ((display_name NOTNULL) AND (display_name != '' )) | display_name COLLATE LOCALIZED ASC";
		assertEquals("[content://contacts/people" + named + "]", PhoneContacts.queries.toString());

		searchView(activity).setQuery("Ngata", false);
		assertEquals("[Mere Ngata, Tom Ngata]", rowsOnceLoaded(fragment, 2).toString());
		// The search makes a second query, on the filter URI with the typed text as its last
		// segment.
		assertEquals("content://contacts/people/filter/Ngata" + named, PhoneContacts.queries.get(1));
	}
}
