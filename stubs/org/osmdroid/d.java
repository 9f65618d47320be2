// Stand-in for osmdroid's resource proxy (org.osmdroid.d): the bitmaps and the display scale the
// overlays draw with.
package org.osmdroid;

import android.graphics.Bitmap;

public interface d {
	/** The bitmap for one of the map's own images. */
	Bitmap a(e image);

	/** The display density, 1 on a 160 dpi screen. */
	float getDensity();
}
