// Stand-in for osmdroid's file tile module: reads each tile through its tile source's a(String path)
// at <base path><tile source's tile path>.tile (AssetTileLoader reads the path from the assets).
// Runs on its own thread pool like any module, and never uses the data connection.
package org.osmdroid.c.b;

import android.graphics.drawable.Drawable;

import org.osmdroid.c.MapTile;

public class FileTileModule extends u implements Runnable {
	private org.osmdroid.c.c.a_2 tileSource;
	private final String basePath;

	public FileTileModule(org.osmdroid.c.c.a_2 tileSource, String basePath) {
		super(2, 40);
		this.tileSource = tileSource;
		this.basePath = basePath;
	}

	public int a() {
		return tileSource.b();
	}

	public int b() {
		return tileSource.c();
	}

	public boolean c() {
		return false;
	}

	protected String d() {
		return "files";
	}

	protected Runnable e() {
		return this;
	}

	/** Only a tile source that reads tiles from a path is taken. */
	public void a(org.osmdroid.c.c.e source) {
		if (source instanceof org.osmdroid.c.c.a_2)
			tileSource = (org.osmdroid.c.c.a_2) source;
	}

	/** Loads the newest waiting tile. */
	public void run() {
		MapTile tile = nextTile();
		if (tile != null) {
			Drawable drawable = tileSource.a(basePath + tileSource.tilePath(tile) + ".tile");
			tileLoaded(tile, drawable);
		}
	}
}
