/*
 * Opens SubmitReview for the fragment's marker. It passes the id, title, subtitle and icon under
 * the same extra keys that DiscussFragment reads.
 */
package com.vellemex.mcamps;

import android.content.Intent;
import android.view.View;

class RateItClickListener implements View.OnClickListener {
    final DiscussFragment fragment;

    RateItClickListener(DiscussFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(view.getContext(), SubmitReview.class);
        intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", fragment.markerId);
        intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE", fragment.markerTitle);
        intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE", fragment.markerSubtitle);
        intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", fragment.markerIcon);

        // Starting through the fragment sends the result to DiscussFragment.onActivityResult,
        // whose case 100 reloads the reviews.
        fragment.startActivityForResult(intent, 100);
    }
}
