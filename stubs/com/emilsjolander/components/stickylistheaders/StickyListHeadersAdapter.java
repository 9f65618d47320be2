/*
 * Stand-in for the StickyListHeaders library's adapter interface
 * (com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter), which no registry
 * serves: a list adapter that also gives each row's group id and that group's header view.
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /** The header view of the group the row at position belongs to. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** The id of the row's group; rows of one group share it and lie next to each other. */
    long getHeaderId(int position);
}
