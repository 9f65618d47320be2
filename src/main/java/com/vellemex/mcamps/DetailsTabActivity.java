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
            // the fragment reads the marker from its arguments: the extras this activity was started with
            detailFragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(android.R.id.content, detailFragment).commit();
        }

    }

    /**
     * The details menu, whose items the fragment shows or hides as the details screen does.
     */
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.details_menu, menu);
        return true;
    }
}
