/*
 * Array adapter that shows AppEntry items as icon-and-label rows: setData replaces the whole
 * contents and getView fills each row.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Helper to keep track of the list of installed applications.
 */
public class AppListAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;

	public AppListAdapter(Context context) {
		// getView inflates its own row layout, so the layout passed here does not shape the rows.
		super(context, android.R.layout.simple_list_item_2);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null list leaves the adapter empty, and every element must be an AppEntry or the cast
	 * throws.
	 */
	public void setData(List data) {
		clear();
		if (data != null) {
			for (Object appEntry : data)
				add((AppEntry)appEntry);
		}
	}

	/**
	 * Populate new items in the list.
	 */
	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reuses a recycled row when the list offers one and inflates only when none is given.
		if (convertView == null) {
			view = inflater.inflate(R.layout.list_item_icon_text, parent, false);
		} else {
			view = convertView;
		}	
		AppEntry item = (AppEntry)getItem(position);
		((ImageView)view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
		((TextView)view.findViewById(R.id.text)).setText(item.getLabel());
		return view;
	}
}
