/*
 * Hides a deal dialog's optional image view when its download is cancelled or fails, so no empty
 * frame is left; started and completed loads leave the view untouched.
 */
package com.vellemex.mcamps;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class BubbleImageLoadingListener implements ImageLoadingListener {
	final MarkerClickListener clickHandler;
	private final ImageView imageView;
	
	BubbleImageLoadingListener(MarkerClickListener clickHandler, ImageView imageView) {
		this.clickHandler = clickHandler;
		this.imageView = imageView;
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		imageView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		//Nothing to do
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		imageView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		//Nothing to do
	}
}
