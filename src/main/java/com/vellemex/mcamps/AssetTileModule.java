package com.vellemex.mcamps;

import android.graphics.drawable.Drawable;

import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * The tile module of the bundled tiles: reads each tile through its AssetTileLoader at
 * <tile path>.tile. It never uses the data connection.
 */
public class AssetTileModule extends MapTileModuleProviderBase {

	AssetTileLoader tileSource;

	public AssetTileModule(AssetTileLoader tileSource) {
		super(2, TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
		this.tileSource = tileSource;
	}

	@Override
	public int getMinimumZoomLevel() {
		return tileSource.getMinimumZoomLevel();
	}

	@Override
	public int getMaximumZoomLevel() {
		return tileSource.getMaximumZoomLevel();
	}

	@Override
	public boolean getUsesDataConnection() {
		return false;
	}

	@Override
	protected String getName() {
		return "Bundled tiles";
	}

	@Override
	protected String getThreadGroupName() {
		return "assets";
	}

	/** Only a tile source that reads tiles from the assets is taken. */
	@Override
	public void setTileSource(ITileSource source) {
		if (source instanceof AssetTileLoader)
			tileSource = (AssetTileLoader) source;
	}

	@Override
	protected Runnable getTileLoader() {
		return new AssetTileTask(this);
	}

	/** Loader of AssetTileModule: reads the requested tile from the assets. */
	static class AssetTileTask extends TileLoader {

		final AssetTileModule module;

		AssetTileTask(AssetTileModule module) {
			module.super();
			this.module = module;
		}

		@Override
		protected Drawable loadTile(MapTileRequestState state) {
			return module.tileSource.getDrawable(module.tileSource.getTileRelativeFilenameString(state.getMapTile()) + TILE_PATH_EXTENSION);
		}
	}
}
