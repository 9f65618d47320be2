/*
 * Builds the map overlays on a background thread, then shows one on the UI thread and dismisses
 * the progress dialog. doInBackground calls FullMap.createOverlays and returns an empty string,
 * which onPostExecute passes to onOverlaysLoaded unused. With no mode set, the camp overlay is
 * inserted at index zero and the static mode becomes CAMP. Otherwise the active overlay is
 * inserted and the stored bubble index reselected.
 */
package com.vellemex.mcamps;

import android.os.AsyncTask;

class OverlayLoadTask extends AsyncTask {
    final FullMap map;

    OverlayLoadTask(FullMap fullMap) {
        this.map = fullMap;
    }

    protected String loadOverlays(String... params) {
        this.map.createOverlays();
        return "";
    }

    protected void onOverlaysLoaded(String result) {
        if (FullMap.mapType == null || FullMap.mapType == FullMapMode.NONE) {
            this.map.mapView.getOverlays().add(0, this.map.campsOverlay);
            FullMap.mapType = FullMapMode.CAMP;
        } else {
            BubbleOverlay activeOverlay = this.map.activeOverlay();
            this.map.mapView.getOverlays().add(0, activeOverlay);
            // A negative activeBubble means no bubble to reopen.
            if (FullMap.activeBubble > -1) {
                activeOverlay.selectItem(FullMap.activeBubble, this.map.mapView, false);
            }
        }
        // A failing dismiss is caught and ignored, so the invalidate below still runs.
        try {
            this.map.progressDialog.dismiss();
        } catch (Exception e) {
        }
        this.map.mapView.invalidate();
    }

    protected Object doInBackground(Object... params) {
        // FullMap's execute("") hands this raw task an Object[], not a String[]; loadOverlays
        // reads no parameters, so none are passed on.
        return loadOverlays();
    }

    protected void onPostExecute(Object result) {
        onOverlaysLoaded((String) result);
    }
}
