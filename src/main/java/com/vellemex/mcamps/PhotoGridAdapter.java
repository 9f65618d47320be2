/*
 * Reads the fragment's imageUrls array on every call, so the count and the cells always follow the
 * array the fragment currently holds. Each cell is an ImageView filled through the shared
 * ImageLoader instance.
 */
package com.vellemex.mcamps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One square image per photo address of the fragment.
 */
class PhotoGridAdapter extends BaseAdapter {
	final PhotosFragment fragment;

	PhotoGridAdapter(PhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return fragment.imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		// A recycled view keeps its size and crop setting; only a new view gets the 200 by 200
		// pixel layout and centre crop.
		if (image == null) {
			image = new ImageView(fragment.getActivity());
			image.setLayoutParams(new AbsListView.LayoutParams(200, 200));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// fullUrl expands the stored address before loading. The view is returned at once, and the
		// loader fills in the image later.
		ImageLoader.getInstance().displayImage(ImagePagerAdapter.fullUrl(fragment.imageUrls[position]), image);
		return image;
	}
}
