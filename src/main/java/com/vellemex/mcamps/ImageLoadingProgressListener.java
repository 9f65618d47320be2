/*
 * Drives a pager page's spinner around an image load: it shows the spinner when loading starts and
 * hides it on completion or failure. On failure it also shows a short toast whose text depends on
 * the failure type.
 */
package com.vellemex.mcamps;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class ImageLoadingProgressListener extends SimpleImageLoadingListener {
	final ImagePagerAdapter pagerAdapter;
	private final ProgressBar progressBar;
	
	ImageLoadingProgressListener(ImagePagerAdapter pagerAdapter, final ProgressBar progressBar) {
		super();
		this.pagerAdapter = pagerAdapter;
		this.progressBar = progressBar;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		String message = null;
		// Each listed failure type gets its own message, and a type with no case here leaves
		// message null.
		switch (failReason.getType()) {
		case IO_ERROR:
			message = "Input/Output error";
			break;
		case DECODING_ERROR:
			message = "Image can't be decoded";
			break;
		case NETWORK_DENIED:
			message = "Downloads are denied";
			break;
		case OUT_OF_MEMORY:
			message = "Out Of Memory error";
			break;
		case UNKNOWN:
			message = "Unknown error";
			break;
		}
		// The pager adapter's activity supplies the context for the toast.
		Toast.makeText(pagerAdapter.activity, message, Toast.LENGTH_SHORT).show();
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}
}
