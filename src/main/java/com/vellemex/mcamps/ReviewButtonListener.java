/*
 * Opens the SubmitReview activity for the detail fragment's marker, passing the id, title, street
 * line and icon resource read from the fragment's package-private fields.
 */
package com.vellemex.mcamps;

import android.content.Intent;
import android.view.View;

class ReviewButtonListener implements View.OnClickListener {
	final MarkerDetailFragment detailFragment;

	ReviewButtonListener(MarkerDetailFragment detailFragment) {
		this.detailFragment = detailFragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(view.getContext(), SubmitReview.class);
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", detailFragment.markerId);

		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE", detailFragment.title);
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE", detailFragment.street);
		// pass a few things to show in the submit page
		intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", detailFragment.iconResId);
		// Started through the fragment with request code 100, so the result is delivered to that
		// fragment rather than to its activity.
		detailFragment.startActivityForResult(intent, 100);
	}
}
