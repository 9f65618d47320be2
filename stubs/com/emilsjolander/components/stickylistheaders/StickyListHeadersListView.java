/*
 * Stand-in for the StickyListHeaders library's list view
 * (com.emilsjolander.components.stickylistheaders.StickyListHeadersListView), which no registry
 * serves: a ListView that shows each group's header view
 * (from the adapter's getHeaderId/getHeaderView) above the group's rows. It wraps the adapter so
 * that the first row of each group is shown with its header view stacked above it; positions,
 * ids and item clicks stay those of the wrapped adapter. No header is pinned over the list.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

    // Whether list rows may be drawn under a pinned header. Headers here sit inline above their
    // group and nothing is pinned, so rows are never drawn under a header whatever the value.
    private boolean drawingListUnderStickyHeader = true;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the adapter's rows, each group's first row with the group's header above it. */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderRowAdapter(adapter));
    }

    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
    }

    /** A row as the list shows it: the group header (if this row starts a group), then the row. */
    static class HeaderRowView extends LinearLayout {
        // the last header and row views made for this row, handed back to the adapter for reuse
        View header;
        View row;

        HeaderRowView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void show(View newHeader, View newRow) {
            removeAllViews();
            if (newHeader != null) {
                header = newHeader;
                addView(newHeader);
            }
            row = newRow;
            addView(newRow);
        }
    }

    /** Hands every call to the wrapped adapter; getView adds the header to a group's first row. */
    static class HeaderRowAdapter implements ListAdapter {
        final StickyListHeadersAdapter adapter;

        HeaderRowAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
        }

        boolean startsGroup(int position) {
            return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HeaderRowView view = convertView instanceof HeaderRowView
                    ? (HeaderRowView) convertView : new HeaderRowView(parent.getContext());
            View row = adapter.getView(position, view.row, view);
            View header = startsGroup(position) ? adapter.getHeaderView(position, view.header, view) : null;
            view.show(header, row);
            return view;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
