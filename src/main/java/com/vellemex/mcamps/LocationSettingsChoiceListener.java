/*
 * Multi-choice listener for that dialog's two items; its onClick does nothing, so a tick changes
 * nothing until LocationSettingsOkListener reads the checked positions on Okay.
 */
package com.vellemex.mcamps;

import android.content.DialogInterface;

class LocationSettingsChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final UserLocationOverlay overlay;

    LocationSettingsChoiceListener(UserLocationOverlay overlay){
        this.overlay = overlay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

    }
}
