/*
 * Hosts an AppListFragment as the activity's whole content, adding it only when none is attached.
 */
package com.vellemex.mcamps;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Comparator;

public class LoaderCustomSupport extends SherlockFragmentActivity {

	/**
	 * A single static comparator whose ordering rule lives in AppInfoComparator.
	 */
	public static final Comparator ordering = new AppInfoComparator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();

        // Create the list fragment and add it as our sole content.
        if (fm.findFragmentById(android.R.id.content) == null) {
            AppListFragment list = new AppListFragment();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }
}
