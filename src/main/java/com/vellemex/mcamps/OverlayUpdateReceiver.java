/*
 * Rebuilds one category of map markers when a broadcast arrives, picking the category from the
 * MarkerType in the intent's "message" extra. For CAMP, FREEDOM or ADVENTURE it reloads that list
 * from the itinerary and tears down the old overlay by hiding its bubble, removing it from the map
 * and releasing it. It then builds a new overlay with the category's icon and adds it at index
 * zero only when the static FullMap.mapType matches. A toast reports the update; any other marker
 * type does nothing.
 */
package com.vellemex.mcamps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class OverlayUpdateReceiver extends BroadcastReceiver {
    final FullMap map;

    OverlayUpdateReceiver(FullMap fullMap) {
        this.map = fullMap;
    }

    public void onReceive(Context context, Intent intent) {
        // The intent must carry a MarkerType under "message", since switching on a null enum
        // throws NullPointerException.
        switch ((MarkerType) intent.getSerializableExtra("message")) {
            case CAMP:
                this.map.campsList = this.map.itinerary.getCamps();
                // The overlay is null if none has been built yet, and then the teardown is
                // skipped.
                if (this.map.campsOverlay != null) {
                    this.map.campsOverlay.hideBubble();
                    this.map.mapView.getOverlays().remove(this.map.campsOverlay);
                    this.map.campsOverlay.release();
                }
                this.map.campsOverlay = this.map.createOverlay(this.map.campsList, this.map.goldenIcon);
                // An overlay for a mode not on screen is rebuilt but left off the map, so only the
                // current mode's markers show.
                if (FullMap.mapType == FullMapMode.CAMP) {
                    this.map.mapView.getOverlays().add(0, this.map.campsOverlay);
                    this.map.mapView.invalidate();
                }
                // FullMap serves as the Context for the toast.
                Toast.makeText(this.map, "Full service camps updated", Toast.LENGTH_LONG).show();
                return;
            // Same steps as CAMP, using the freedom list, overlay and grey icon.
            case FREEDOM:
                this.map.freedomList = this.map.itinerary.getFreedoms();
                if (this.map.freedomOverlay != null) {
                    this.map.freedomOverlay.hideBubble();
                    this.map.mapView.getOverlays().remove(this.map.freedomOverlay);
                    this.map.freedomOverlay.release();
                }
                this.map.freedomOverlay = this.map.createOverlay(this.map.freedomList, this.map.greyIcon);
                if (FullMap.mapType == FullMapMode.FREEDOM) {
                    this.map.mapView.getOverlays().add(0, this.map.freedomOverlay);
                    this.map.mapView.invalidate();
                }
                Toast.makeText(this.map, "Freedom camps updated", Toast.LENGTH_LONG).show();
                return;
            // Same steps as CAMP, using the adventures list, overlay and red icon.
            case ADVENTURE:
                this.map.adventuresList = this.map.itinerary.getAdventures();
                if (this.map.adventuresOverlay != null) {
                    this.map.adventuresOverlay.hideBubble();
                    this.map.mapView.getOverlays().remove(this.map.adventuresOverlay);
                    this.map.adventuresOverlay.release();
                }
                this.map.adventuresOverlay = this.map.createOverlay(this.map.adventuresList, this.map.redIcon);
                if (FullMap.mapType == FullMapMode.ADVENTURE) {
                    this.map.mapView.getOverlays().add(0, this.map.adventuresOverlay);
                    this.map.mapView.invalidate();
                }
                Toast.makeText(this.map, "Adventures updated", Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
