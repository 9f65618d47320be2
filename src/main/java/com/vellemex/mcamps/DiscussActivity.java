/*
 * Passes the launching intent's extras on as the fragment's arguments, so the marker keys
 * DiscussFragment reads travel from intent to fragment.
 */
package com.vellemex.mcamps;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Hosts a DiscussFragment as the activity's content, adding it only once.
 */
public class DiscussActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();

        // After a configuration change the framework restores the earlier fragment itself, and
        // this check keeps a second copy from being stacked on top of it.
        if (fm.findFragmentById(android.R.id.content) == null) {

            DiscussFragment fragment = new DiscussFragment();
            fragment.setArguments(getIntent().getExtras());

            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
