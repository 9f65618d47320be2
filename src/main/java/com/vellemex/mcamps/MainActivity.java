/*
 * Shows four screen names as list rows; the position of a tapped row indexes SCREENS to pick which
 * activity starts.
 */
package com.vellemex.mcamps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The main screen: one row per screen, in the order of SCREENS.
 */
public class MainActivity extends SherlockListActivity {

	/**
	 * Must stay in step with the label array in onCreate, because row i starts SCREENS[i]. A label
	 * with no matching class throws ArrayIndexOutOfBoundsException when it is tapped.
	 */
	private static final Class[] SCREENS = { FullMap.class, MyMap.class, AccountSettings.class, About.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "Full Map", "My Map", "Account Settings", "About" }));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		startActivity(new Intent(this, SCREENS[position]));
	}
}
