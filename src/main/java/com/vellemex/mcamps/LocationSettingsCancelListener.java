/*
 * Negative-button listener for the location settings dialog built by
 * UserLocationOverlay.createDialog; it cancels the dialog and changes no setting.
 */
package com.vellemex.mcamps;

import android.content.DialogInterface;

class LocationSettingsCancelListener implements DialogInterface.OnClickListener {

    final UserLocationOverlay overlay;

    LocationSettingsCancelListener(UserLocationOverlay overlay){
        this.overlay = overlay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
