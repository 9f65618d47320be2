package com.vellemex.mcamps;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * This demonstrates the use of action bar to show a search view.
 * Updated for ActionBarSherlock
 */
public class ContactSearchFragment extends SherlockListFragment
		implements LoaderManager.LoaderCallbacks {
	// This is the Adapter being used to display the list's data.
	android.support.v4.widget.SimpleCursorAdapter adapter;
	//The filter
	String filter;
	
    /**
     * Columns for the query. DISPLAY_NAME fills text1 in each row.
     */
    static final String[] PROJECTION = new String[] { Contacts.People._ID, Contacts.People.DISPLAY_NAME, };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Give some text to display if there is no data.  In a real
		// application this would come from a resource.
		setEmptyText("No nearby adventures");

		// We have a menu item to show in action bar.
		setHasOptionsMenu(true);

		//Create an adapter
        adapter = new android.support.v4.widget.SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
        		new String[] { Contacts.People.DISPLAY_NAME},
                new int[] { android.R.id.text1 }, 0);
        
        // The adapter starts with no data (null) until the loader delivers a result.
        setListAdapter(adapter);

		// Start out with a progress indicator.
		setListShown(false);
		
		// Prepare the loader.  Either re-connect with an existing one,
		// or start a new one.
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Place an action bar item for searching.
        MenuItem item = menu.add("Search");
        item.setIcon(android.R.drawable.ic_menu_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // If no search view is created, the item is shown without an action view and no filtering
        // happens.
        View searchView = android.support.v4.widget.SearchViewCompat.newSearchView(getActivity());
        if (searchView != null) {
        	android.support.v4.widget.SearchViewCompat.setOnQueryTextListener(searchView, new ContactQueryListener(this));
            item.setActionView(searchView);
        }
	}
	
	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// Insert desired behavior here.
		Log.i("FragmentComplexList", "Item clicked: " + id);
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		// This is called when a new Loader needs to be created.  Only
		// one Loader is used, so the ID is ignored.
		Uri baseUri;
		// A null filter lists all contacts. Otherwise the text is encoded and appended to the
		// filter URI, for example "ann lee" becomes "ann%20lee".
		if (filter != null) {
			baseUri = Uri.withAppendedPath(Contacts.People.CONTENT_FILTER_URI, Uri.encode(filter));
		} else {
			baseUri = Contacts.People.CONTENT_URI;
		}
		//Only list contacts that have a display name
		String select = "((" + Contacts.People.DISPLAY_NAME + " NOTNULL) AND ("
                + Contacts.People.DISPLAY_NAME + " != '' ))";
		// Rows with a null or empty display name are left out. Results are sorted by name using
		// the locale's collation.
		return new android.support.v4.content.CursorLoader(getActivity(), baseUri,
				PROJECTION, select, null,
				Contacts.People.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		// The loader must deliver a Cursor.
		onContactsLoaded(loader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		// Clear the data in the adapter.
		adapter.swapCursor(null);
	}
	
	public void onContactsLoaded(android.support.v4.content.Loader loader, Cursor data) {
		// Set the new data in the adapter.
		adapter.swapCursor(data);
		
		// The list should now be shown.
		if (isResumed()) {
			// The list is animated in only while resumed; otherwise it is shown at once.
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}
}
