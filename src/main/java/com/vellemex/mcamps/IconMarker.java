/*
 * Extends osmdroid's MapTileDownloader so that the minimum and maximum zoom levels it reports are
 * the two values passed to its constructor. The tile source, file-system cache and network check
 * go straight to the superclass.
 */
package com.vellemex.mcamps;

import org.osmdroid.tileprovider.modules.IFilesystemCache;
import org.osmdroid.tileprovider.modules.INetworkAvailablityCheck;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * A tile downloader for a fixed range of zoom levels.
 */
public class IconMarker extends org.osmdroid.tileprovider.modules.MapTileDownloader {
	private int minimumZoomLevel;
	private int maximumZoomLevel;

	public IconMarker(ITileSource tileSource, IFilesystemCache filesystemCache,
			INetworkAvailablityCheck networkAvailabilityCheck, int minimumZoomLevel, int maximumZoomLevel) {
		super(tileSource, filesystemCache, networkAvailabilityCheck);
		this.minimumZoomLevel = minimumZoomLevel;
		this.maximumZoomLevel = maximumZoomLevel;
	}

	@Override
	public int getMinimumZoomLevel() {
		return minimumZoomLevel;
	}

	@Override
	public int getMaximumZoomLevel() {
		return maximumZoomLevel;
	}

}
