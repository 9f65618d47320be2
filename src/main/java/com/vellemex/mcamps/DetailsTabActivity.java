package com.vellemex.mcamps;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * An Activity that hosts a marker detail fragment.
 */
public class DetailsTabActivity extends SherlockFragmentActivity {
    int tabIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            MarkerDetailFragment detailFragment = new MarkerDetailFragment();
            fm.beginTransaction().add(android.R.id.content, detailFragment).commit();
        }

    }
}
