package com.vellemex.mcamps;

import android.os.AsyncTask;

import org.osmdroid.util.BoundingBoxE6;

class MapLoadTask extends AsyncTask<String, Void, String> {

    final MyMap map;

    MapLoadTask(MyMap map) {
        super();
        this.map = map;
    }

    /**
     * Runs buildOverlays off the UI thread. The returned string is never used.
     */
    protected String runInBackground(String... params) {
        map.buildOverlays();
        return "";
    }

    protected void onLoaded(String result) {

        BoundingBoxE6 box = null;

        // Setup the current map mode
        if(MyMap.mapType == null || MyMap.mapType == MapMode.NONE) {
            map.mapView.getOverlays().add(0, map.itineraryOverlay);
            box = map.itineraryOverlay.getBounds();
            MyMap.mapType = MapMode.ITINERARY;
        }
        else {
            BubbleOverlay bubbleOverlay = map.getActiveOverlay();
            map.mapView.getOverlays().add(0, bubbleOverlay);
            box = bubbleOverlay.getBounds();
            // An activeBubble of -1 or less means nothing is reselected.
            if(MyMap.activeBubble > -1)
                bubbleOverlay.selectItem(MyMap.activeBubble, map.mapView, false);
        }

        // Only run updates on the first launch
        if(map.initialLaunch) {
            // Center and limit the zoom of the initial location
            if(box != null) {
                map.mapView.zoomToBoundingBox(box.increaseByScale(1.1f));
                // Caps the zoom at 12 so a small bounding box does not zoom in too far.
                if(map.mapView.getZoomLevel() > 12)
                    map.mapView.getController().setZoom(12);
            }
            // Display instructions on first launch
            else if(MyMap.mapType == MapMode.ITINERARY)
                map.showItineraryInstructions();
            else if(MyMap.mapType == MapMode.CONTRIBUTION)
                map.showContributionInstructions();
            map.initialLaunch = false;
        }

        // Any exception from dismissing is ignored, so the map is still invalidated afterwards.
        try {
            map.progressDialog.dismiss();
        } catch (Exception e) {
        }
        map.mapView.invalidate();
    }

    @Override
    protected String doInBackground(String... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onLoaded(result);
    }
}
