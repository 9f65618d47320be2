package com.vellemex.mcamps;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Pager adapter with one page per image entry. Each page is inflated from item_pager_image, and
 * its zoomable image is loaded asynchronously through the activity's imageLoader and display
 * options, with a progress listener driving that page's spinner. Pages are added to and removed
 * from the ViewPager directly, and each page's root view also serves as its key object.
 */
class ImagePagerAdapter extends PagerAdapter {
	final ImagePagerActivity activity;
    private String[] imageUrls;
    private LayoutInflater inflater;

    ImagePagerAdapter(ImagePagerActivity activity, String[] imageUrls) {
    	super();
    	this.activity = activity;
        this.imageUrls = imageUrls;
        inflater = activity.getLayoutInflater();
    }
    
    @Override
    public int getCount() {
        // The page count equals the array length, so the array must not be null.
        return imageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
        ImageViewTouch imageView = (ImageViewTouch) imageLayout.findViewById(R.id.image);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        // Relative paths are expanded before loading.
        String url = fullUrl(imageUrls[position]);
        activity.imageLoader.displayImage(url, imageView, activity.displayOptions, new ImageLoadingProgressListener(this, spinner));
        ((ViewPager) container).addView(imageLayout, 0);
        return imageLayout;
    }

    /**
     * Local photos are file addresses already; node photos are paths on the media host.
     */
    static String fullUrl(String url) {
        if (!url.startsWith("file://")) {
        	url = "http://media.example/sites/default/files/"+url;
        }
        return url;
    }

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the page view itself.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores whatever it receives.
		return null;
	}
}
