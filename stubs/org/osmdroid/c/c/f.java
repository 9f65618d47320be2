// Stand-in for osmdroid's online tile source (org.osmdroid.c.c.f): a bitmap tile source whose
// tiles are downloaded from a URL.
package org.osmdroid.c.c;

import org.osmdroid.c.MapTile;

public abstract class f extends a_2 {

	public f(String name, org.osmdroid.f resourceId, int minimumZoomLevel, int maximumZoomLevel, int tileSizePixels, String imageFilenameEnding) {
		super(name, resourceId, minimumZoomLevel, maximumZoomLevel, tileSizePixels, imageFilenameEnding);
	}

	/** The URL the tile is downloaded from. */
	public abstract String tileUrl(MapTile tile);
}
