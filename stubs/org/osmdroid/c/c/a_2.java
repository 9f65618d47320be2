// Stand-in for osmdroid's bitmap tile source (org.osmdroid.c.c.a_2): tiles are image files named
// <name>/<zoom>/<x>/<y><filename ending>, decoded into drawables.
package org.osmdroid.c.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import org.osmdroid.c.MapTile;

public class a_2 implements e {
	private final String name;
	private final int minimumZoomLevel;
	private final int maximumZoomLevel;
	private final int tileSizePixels;
	private final String imageFilenameEnding;

	/** resourceId names the source for display; nothing here reads it. */
	public a_2(String name, org.osmdroid.f resourceId, int minimumZoomLevel, int maximumZoomLevel, int tileSizePixels, String imageFilenameEnding) {
		this.name = name;
		this.minimumZoomLevel = minimumZoomLevel;
		this.maximumZoomLevel = maximumZoomLevel;
		this.tileSizePixels = tileSizePixels;
		this.imageFilenameEnding = imageFilenameEnding;
	}

	public int b() {
		return minimumZoomLevel;
	}

	public int c() {
		return maximumZoomLevel;
	}

	public int d() {
		return tileSizePixels;
	}

	public String name() {
		return name;
	}

	/** The tile's relative path: <name>/<zoom>/<x>/<y><filename ending>. */
	public String tilePath(MapTile tile) {
		return name() + "/" + tile.zoom + "/" + tile.x + "/" + tile.y + imageFilenameEnding;
	}

	/** The tile in the image file at the path, or null when it cannot be decoded. */
	public Drawable a(String filePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		return bitmap != null ? new BitmapDrawable(bitmap) : null;
	}

	/** The tile in the stream, or null when it cannot be decoded. */
	public Drawable a(InputStream in) {
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		return bitmap != null ? new BitmapDrawable(bitmap) : null;
	}
}
