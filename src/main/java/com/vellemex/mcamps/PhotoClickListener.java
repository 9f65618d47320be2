/*
 * Passes the fragment's whole imageUrls array and the tapped position to ImagePagerActivity as
 * extras.
 */
package com.vellemex.mcamps;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the swipe gallery over the fragment's photos at the tapped one.
 */
class PhotoClickListener implements AdapterView.OnItemClickListener {
	final PhotosFragment fragment;

	PhotoClickListener(PhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), ImagePagerActivity.class);
		intent.putExtra("com.vellemex.mcamps.IMAGES", fragment.imageUrls);
		// The grid position indexes imageUrls directly, because PhotoGridAdapter shows one cell
		// per entry in the same order.
		intent.putExtra("com.vellemex.mcamps.IMAGE_POSITION", position);
		fragment.startActivity(intent);
	}
}
