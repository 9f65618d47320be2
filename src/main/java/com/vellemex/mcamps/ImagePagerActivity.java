/*
 * Full-screen pager over the image URLs passed in the launching intent, starting at the requested
 * position, with a circle indicator kept in step. The pager's position survives recreation through
 * the saved state, and ImagePagerAdapter receives this activity and the URL array.
 */
package com.vellemex.mcamps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class ImagePagerActivity extends Activity {
	DisplayImageOptions displayOptions;
	ViewPager pager;
	protected ImageLoader imageLoader = ImageLoader.getInstance();	
    PageIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_image_pager);

		Bundle bundle = getIntent().getExtras();
		
		String[] imageUrls = bundle.getStringArray("com.vellemex.mcamps.IMAGES");
		int pagerPosition = bundle.getInt("com.vellemex.mcamps.IMAGE_POSITION", 0);
		
		if (savedInstanceState != null) {
			// A saved position overrides the one from the intent, so rotation keeps the current
			// page.
			pagerPosition = savedInstanceState.getInt("STATE_POSITION");
		}				

		// Empty URIs and failed loads show placeholder images, loads are cached on disc, RGB_565
		// uses 2 bytes per pixel instead of 4, and each image fades in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty)
			.showImageOnFail(R.drawable.error)
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
				

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(this, imageUrls));
        pager.setCurrentItem(pagerPosition);
        
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The indicator is also moved to the start position so both views show the same page.
        indicator.setCurrentItem(pagerPosition);        
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }

}
