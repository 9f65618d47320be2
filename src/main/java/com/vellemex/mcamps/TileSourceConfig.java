package com.vellemex.mcamps;

import android.content.Context;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

/**
 * The online tile source. A tile is downloaded from
 * <base URL><tile source name>/<zoom>/<x>/<y>.png, zoom 0 to 18, 256 pixels square.
 */
public class TileSourceConfig extends OnlineTileSourceBase {

	/** The tile host, used when no base URL is given. */
	static final String DEFAULT_BASE_URL = "http://tiles.example/";

	/** Sent as the User-Agent of every tile download; init sets it to the app's package name. */
	static String userAgent = "mcamps";

	private final String baseUrl;
	private String tileSourceName = "Aerial";

	/**
	 * Names the app to the tile host. Called once before the first map is made.
	 */
	public static void init(Context context) {
		userAgent = context.getPackageName();
	}

	/**
	 * baseUrl ends with a slash; null means DEFAULT_BASE_URL.
	 */
	public TileSourceConfig(String baseUrl) {
		super("online", null, 0, 18, 256, ".png");
		this.baseUrl = baseUrl != null ? baseUrl : DEFAULT_BASE_URL;
	}

	/** The tile set on the tile host, such as "AerialWithLabels". */
	public void setTileSourceName(String tileSourceName) {
		this.tileSourceName = tileSourceName;
	}

	@Override
	public String name() {
		return tileSourceName;
	}

	@Override
	public String getTileURLString(MapTile tile) {
		return baseUrl + name() + "/" + tile.getZoomLevel() + "/" + tile.getX() + "/" + tile.getY() + imageFilenameEnding();
	}
}
