/*
 * Tile provider module that fetches map tiles over HTTP for osmdroid's tile provider chain. The
 * base class runs TileDownloadTask loaders on its own worker pool. Each loader builds the tile URL
 * from the online download source, opens a connection with the shared user agent and fixed
 * timeouts, and decodes the stream into a Drawable. Zoom limits follow the download source when it
 * is online and fall back to the library's defaults otherwise.
 */
package com.vellemex.mcamps;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.IFilesystemCache;
import org.osmdroid.tileprovider.modules.INetworkAvailablityCheck;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.util.StreamUtils;

public class MapTileDownloader extends MapTileModuleProviderBase {

    protected OnlineTileSourceBase downloadSource;
    protected OnlineTileSourceBase tileSource;
    protected final IFilesystemCache tileCache;
    protected final INetworkAvailablityCheck networkAvailabilityCheck;

    public MapTileDownloader(ITileSource tileSource, ITileSource downloadSource, IFilesystemCache tileCache, INetworkAvailablityCheck networkAvailabilityCheck) {
        // Four worker threads, and the library's maximum pending queue size for downloads.
        super(4, TILE_DOWNLOAD_MAXIMUM_QUEUE_SIZE);
        // Only an online source is stored as the download source; any other type leaves it null.
        this.setTileSource(downloadSource);
        // The tile source must be an OnlineTileSourceBase or null; any other type makes this cast
        // throw ClassCastException.
        this.tileSource = (OnlineTileSourceBase)tileSource;
        this.tileCache = tileCache;
        this.networkAvailabilityCheck = networkAvailabilityCheck;
    }

    @Override
    public int getMinimumZoomLevel() {
        // Without an online download source, the module reports the library's full zoom range;
        // getMaximumZoomLevel does the same.
        return this.downloadSource != null?this.downloadSource.getMinimumZoomLevel():MINIMUM_ZOOMLEVEL;
    }

    @Override
    public void setTileSource(ITileSource source) {
        if(source instanceof OnlineTileSourceBase) {
            this.downloadSource = (OnlineTileSourceBase)source;
        } else {
            this.downloadSource = null;
        }

    }

    @Override
    public int getMaximumZoomLevel() {
        return this.downloadSource != null?this.downloadSource.getMaximumZoomLevel():MAXIMUM_ZOOMLEVEL;
    }

    @Override
    public boolean getUsesDataConnection() {
        return true;
    }

    @Override
    protected String getName() {
        return "Tile downloader";
    }

    @Override
    protected String getThreadGroupName() {
        return "downloader";
    }

    @Override
    protected Runnable getTileLoader() {
        // Each call returns a new loader bound to this downloader through its constructor.
        return new TileDownloadTask(this);
    }

    /**
     * Loader of MapTileDownloader: downloads a requested tile over HTTP from the online tile source.
     * Without a network connection, or when the download fails, the tile is failed (null).
     */
    static class TileDownloadTask extends TileLoader {

        final MapTileDownloader downloader;

        TileDownloadTask(MapTileDownloader downloader) {
            // TileLoader is an inner class of MapTileModuleProviderBase, so its constructor needs
            // the downloader as the enclosing instance.
            downloader.super();
            this.downloader = downloader;
        }

        @Override
        protected Drawable loadTile(MapTileRequestState state) {
            // Returning null fails the request; a missing network check counts as the network
            // being available.
            if (downloader.downloadSource == null || (downloader.networkAvailabilityCheck != null && !downloader.networkAvailabilityCheck.getNetworkAvailable()))
                return null;
            InputStream in = null;
            try {
                // The download source builds the URL from the requested tile's zoom and
                // coordinates.
                HttpURLConnection connection = (HttpURLConnection) new URL(downloader.downloadSource.getTileURLString(state.getMapTile())).openConnection();
                connection.setRequestProperty("User-Agent", TileSourceConfig.userAgent);
                // A stalled download must not hold one of the downloader's threads for ever.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                in = connection.getInputStream();
                // A decode that runs out of memory throws LowMemoryException, which also yields
                // null.
                return downloader.downloadSource.getDrawable(in);
            } catch (IOException e) {
                return null;
            } catch (BitmapTileSourceBase.LowMemoryException e) {
                return null;
            } finally {
                // Once opened, the stream is closed on success and on every failure path.
                if (in != null)
                    StreamUtils.closeStream(in);
            }
        }
    }
}
