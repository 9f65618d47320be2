package com.vellemex.mcamps;

import android.text.TextUtils;

/**
 * Filters the already loaded list in memory; nothing is reloaded.
 */
class AppQueryListener extends android.support.v4.widget.SearchViewCompat.OnQueryTextListenerCompat {
	final AppListFragment fragment;
	
	AppQueryListener(AppListFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed.  Since this
        // is a simple array adapter, we can just have it do the filtering.
        fragment.filter = !TextUtils.isEmpty(newText) ? newText : null;
        // Empty text becomes null, which the ArrayAdapter filter treats as no filter. Matching
        // uses each entry's toString, which is its label.
        fragment.adapter.getFilter().filter(fragment.filter);
        return true;
    }
}
