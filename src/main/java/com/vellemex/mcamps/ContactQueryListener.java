package com.vellemex.mcamps;

import android.text.TextUtils;

/**
 * Re-runs the contact query whenever the search text changes.
 */
class ContactQueryListener extends android.support.v4.widget.SearchViewCompat.OnQueryTextListenerCompat {
	final ContactSearchFragment fragment;
	
	ContactQueryListener(ContactSearchFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public boolean onQueryTextChange(String newText) {
    	// Called when the action bar search text has changed.  Update
        // the search filter, and restart the loader to do a new query
        // with this filter.
    	fragment.filter = !TextUtils.isEmpty(newText) ? newText : null;
    	// The filter must be set before this restart, because onCreateLoader reads it. Id 0
    	// matches the one loader started in onActivityCreated.
    	fragment.getLoaderManager().restartLoader(0, null, fragment);
    	return true;
    }
}
