/*
 * Hosts a ContactSearchFragment as the activity's whole content, adding it only when none is
 * attached, so recreation reuses the restored fragment.
 */
package com.vellemex.mcamps;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class LoaderCursorSupport extends SherlockFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();

        // Create the list fragment and add it as our sole content.
        if (fm.findFragmentById(android.R.id.content) == null) {
            ContactSearchFragment list = new ContactSearchFragment();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }
}
