/*
 * Serves map tiles from the app's packaged assets instead of the network. getDrawable opens the
 * requested asset path, falls back to the blank tile asset when that path cannot be opened, and
 * decodes the stream with the base class's stream-based getDrawable.
 */
package com.vellemex.mcamps;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.tileprovider.util.StreamUtils;

public class AssetTileLoader extends BitmapTileSourceBase {

    private final AssetManager assets;

    public AssetTileLoader(AssetManager assets, String name, ResourceProxy.string aResourceId, int aMinimumZoomLevel,
            int aMaximumZoomLevel, final int aTileSizePixels, final String aImageFilenameEnding) {
        super(name, aResourceId, aMinimumZoomLevel, aMaximumZoomLevel, aTileSizePixels, aImageFilenameEnding);
        this.assets = assets;

    }

    @Override
    public Drawable getDrawable(String filePath) {
		// Stays null, and is returned as null, when neither the requested asset nor the blank
		// fallback opens, or when decoding throws.
		Drawable drawable = null;

		InputStream in;
		try {
			in = assets.open(filePath);
		} catch (IOException e) {
			try {
				in = assets.open("tiles/blank.png.tile");
			} catch (IOException e1) {
				in = null;
			}
		}
		try {
            if (in != null)
            	drawable = getDrawable(in);
        } catch (final Throwable e) {
            // Not much to do here
        } finally {
            if (in != null) {
                // Runs whether decoding succeeded or threw, so every stream that was opened is
                // closed.
                StreamUtils.closeStream(in);
            }

        }
		
        return drawable;
    }
}
