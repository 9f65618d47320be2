/*
 * Image-loader callback for the deal dialog's logo. A failed or cancelled load hides the ImageView
 * it was given. Start and completion leave the view unchanged, because the loader was handed that
 * same view to fill.
 */
package com.vellemex.mcamps;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class DealImageLoadingListener implements ImageLoadingListener 
{
	/**
	 * This is the view MarkerItemClickListener passes to displayImage, and it is the one that gets
	 * hidden on failure.
	 */
	private final ImageView imageView;
	final MarkerItemClickListener itemClickListener;
	
	DealImageLoadingListener(MarkerItemClickListener itemClickListener, ImageView imageView)
	{
		this.itemClickListener	= itemClickListener;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{
		imageView.setVisibility(View.GONE);        	
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{        	
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
		imageView.setVisibility(View.GONE);        	
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
	}
}
