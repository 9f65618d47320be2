package com.vellemex.mcamps;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Hides the deal image when it can't be loaded, so the dialog has no empty image area. On success
 * the image loader sets the bitmap itself.
 */
class BubbleImageLoadingListener implements ImageLoadingListener {
	final MarkerClickListener clickHandler;
	private final ImageView imageView;
	
	BubbleImageLoadingListener(MarkerClickListener clickHandler, ImageView imageView) {
		this.clickHandler = clickHandler;
		this.imageView = imageView;
	}
	
	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		imageView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		//Nothing to do
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		imageView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		//Nothing to do
	}
}
