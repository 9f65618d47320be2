package com.vellemex.mcamps;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

/**
 * Lists installed applications from AppListLoader. Searching filters the loaded list in memory.
 */
public class AppListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks {
	// This is the Adapter being used to display the list's data.
	AppListAdapter adapter;
	// The current filter text.
	String filter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Give some text to display if there is no data.  In a real
		// application this would come from a resource.
		setEmptyText("No applications");

		// We have a menu item to show in action bar.
		setHasOptionsMenu(true);

		// Create an empty adapter we will use to display the loaded data.
		adapter = new AppListAdapter(getActivity());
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
        // With IF_ROOM the search item may move to the overflow menu on a narrow action bar.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // If no search view is created, there is no filtering.
        View searchView = android.support.v4.widget.SearchViewCompat.newSearchView(getActivity());
        if (searchView != null) {
        	android.support.v4.widget.SearchViewCompat.setOnQueryTextListener(searchView, new AppQueryListener(this));
            item.setActionView(searchView);
        }
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// Insert desired behavior here.
		Log.i("LoaderCustom", "Item clicked: " + id);
	}

	/**
	 * A new AppListLoader is created each time. The id and args are not used.
	 */
	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		// This is called when a new Loader needs to be created.  Only
		// one Loader is used, so the ID is ignored.
		return new AppListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		// The loader's result must be a List of AppEntry.
		onAppsLoaded(loader, (List)data);
	}

	/**
	 * Empties the adapter so that it keeps no entries from the reset loader.
	 */
	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		// Clear the data in the adapter.
		adapter.setData(null);
	}
	
	/**
	 * Called when the list of applications has been loaded.
	 */
	public void onAppsLoaded(android.support.v4.content.Loader loader, List data) {
		// Set the new data in the adapter.
		adapter.setData(data);
		
		// The list should now be shown.
		if (isResumed()) {
			// The list is animated in only while resumed.
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}
}
