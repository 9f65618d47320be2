package com.vellemex.mcamps;

import android.content.Context;

/**
 * The map's tile provider. Zoom levels 5 to 12 come from the bundled tile set "tiles" in the
 * assets, read by an AssetTileLoader at tiles/<zoom>/<x>/<y>.png.tile (tiles/blank.png.tile where
 * a tile is missing). Higher levels are downloaded by MapTileDownloader from the online tile
 * source, when the map may use the data connection and a network is connected.
 */
public class MapTileSourceProvider extends org.osmdroid.c.i {

	public MapTileSourceProvider(Context context, TileSourceConfig onlineConfig) {
		super(onlineConfig, new org.osmdroid.c.b.u[] {
				new org.osmdroid.c.b.FileTileModule(new AssetTileLoader(context.getAssets(), "tiles", null, 5, 12, 256, ".png"), ""),
				new MapTileDownloader(onlineConfig, onlineConfig, null, new org.osmdroid.c.b.y(context)) });
	}
}
