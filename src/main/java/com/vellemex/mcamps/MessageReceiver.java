/*
 * Broadcast receiver that rebuilds the itinerary overlay when a message names a camp, freedom,
 * adventure or deal marker type, and puts the overlay back on the map only in itinerary mode.
 */
package com.vellemex.mcamps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {

    final MyMap map;

    MessageReceiver(MyMap map) {
        super();
        this.map = map;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The message extra must be a MarkerType; other values fall through with no effect.
        switch ((MarkerType)intent.getSerializableExtra("message")) {
            case CAMP:
            case FREEDOM:
            case ADVENTURE:
            case DEAL:
                if(map.itineraryOverlay != null) {
                    map.itineraryOverlay.hideBubble();
                    // The bubble is hidden and the overlay removed first, so the map no longer
                    // holds it when it is released.
                    map.mapView.getOverlays().remove(map.itineraryOverlay);
                    map.itineraryOverlay.release();
                }
                map.itineraryOverlay = map.buildItineraryOverlay();
                if(MyMap.mapType == MapMode.ITINERARY) {
                    map.mapView.getOverlays().add(0, map.itineraryOverlay);
                    map.mapView.invalidate();
                }
                break;
        }
    }
}
