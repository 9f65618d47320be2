// Stand-in for osmdroid's tile provider (org.osmdroid.c.i): hands each tile the map asks for to
// the first of its modules that covers the tile's zoom level, and to the next one when that
// module fails; keeps the loaded tiles and redraws the map when one arrives.
package org.osmdroid.c;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class i {
	/** How many loaded tiles are kept until the map view asks for more. */
	private static final int CACHE_SIZE = 40;

	private final org.osmdroid.c.c.e tileSource;
	private final org.osmdroid.c.b.u[] modules;
	private final TileCache cache = new TileCache(CACHE_SIZE);
	/** Tiles being loaded, each with the index of the module working on it. */
	private final Map pending = new HashMap();
	private boolean useDataConnection = true;
	private View mapView;

	public i(org.osmdroid.c.c.e tileSource, org.osmdroid.c.b.u[] modules) {
		this.tileSource = tileSource;
		this.modules = modules;
		for (int k = 0; k < modules.length; k++)
			modules[k].setProvider(this);
	}

	/** The tile source; its d() is the tile size in pixels. */
	public org.osmdroid.c.c.e d() {
		return tileSource;
	}

	/** The map view that is redrawn when a tile arrives. */
	public void setMapView(View mapView) {
		this.mapView = mapView;
	}

	/**
	 * Keeps at least this many loaded tiles. The map view asks for twice the tiles it shows, so
	 * the tiles on screen never push each other out.
	 */
	public synchronized void ensureCapacity(int tiles) {
		cache.ensureCapacity(tiles);
	}

	/** When false, modules that use the data connection are skipped. */
	public synchronized void setUseDataConnection(boolean useDataConnection) {
		this.useDataConnection = useDataConnection;
	}

	/** The tile if it is loaded; otherwise null, and the tile is asked for unless it already is. */
	public synchronized Drawable getMapTile(MapTile tile) {
		Drawable drawable = (Drawable) cache.get(tile);
		if (drawable == null && !pending.containsKey(tile))
			request(tile, 0);
		return drawable;
	}

	/** Called by a module with a loaded tile. */
	public void tileLoaded(MapTile tile, Drawable drawable) {
		synchronized (this) {
			pending.remove(tile);
			cache.put(tile, drawable);
		}
		if (mapView != null)
			mapView.postInvalidate();
	}

	/** Called by a module that could not give the tile: the next module is asked. */
	public synchronized void tileFailed(MapTile tile) {
		Integer module = (Integer) pending.get(tile);
		if (module != null)
			request(tile, module.intValue() + 1);
	}

	/**
	 * Asks the first module from index start on that covers the tile's zoom level. When none
	 * does, the tile is forgotten, and asked for again the next time the map draws it.
	 */
	private void request(MapTile tile, int start) {
		for (int k = start; k < modules.length; k++) {
			org.osmdroid.c.b.u module = modules[k];
			if (tile.zoom >= module.a() && tile.zoom <= module.b() && (useDataConnection || !module.c())) {
				pending.put(tile, Integer.valueOf(k));
				module.loadMapTileAsync(tile);
				return;
			}
		}
		pending.remove(tile);
	}
}
