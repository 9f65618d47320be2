/*
 * Hosts a NearbyFragment that fills the whole content area and receives this activity's intent
 * extras as its arguments.
 */
package com.vellemex.mcamps;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class TestTabActivity extends SherlockFragmentActivity {
	int tabIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the existing fragment, so a new one is
		// added only on first creation.
		if (fragmentManager.findFragmentById(android.R.id.content) == null) {
			NearbyFragment fragment = new NearbyFragment();
			fragment.setArguments(getIntent().getExtras());
        	fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

}
