package com.vellemex.mcamps;

import android.content.Context;

import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;

/**
 * The map's tile provider. Zoom levels 5 to 12 come from the bundled tile set "tiles" in the
 * assets, read by an AssetTileLoader at tiles/<zoom>/<x>/<y>.png.tile (tiles/blank.png.tile where
 * a tile is missing). Higher levels are downloaded by MapTileDownloader from the online tile
 * source, when the map may use the data connection and a network is connected.
 */
public class MapTileSourceProvider extends MapTileProviderArray {

	public MapTileSourceProvider(Context context, TileSourceConfig onlineConfig) {
		super(onlineConfig, new SimpleRegisterReceiver(context), new MapTileModuleProviderBase[] {
				new AssetTileModule(new AssetTileLoader(context.getAssets(), "tiles", null, 5, 12, 256, ".png")),
				new MapTileDownloader(onlineConfig, onlineConfig, null, new NetworkAvailabliltyCheck(context)) });
	}
}
