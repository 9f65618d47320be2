/*
 * Applies the location settings dialog on Okay, reading the list's checked positions: position 0
 * starts or stops location updates, and position 1 starts or stops following.
 */
package com.vellemex.mcamps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;

class LocationSettingsOkListener implements DialogInterface.OnClickListener {

    final UserLocationOverlay overlay;

    LocationSettingsOkListener(UserLocationOverlay overlay){
        this.overlay = overlay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positions match the item order in createDialog; an unchecked or absent position reads
        // false.
        SparseBooleanArray result = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
        if(result.get(0))
            overlay.startLocationUpdates();
        else
            overlay.stopLocationUpdates();
        if(result.get(1))
            overlay.startFollowing();
        else
            overlay.stopFollowing();
    }
}
