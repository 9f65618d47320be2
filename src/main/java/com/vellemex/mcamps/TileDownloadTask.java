package com.vellemex.mcamps;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loader of MapTileDownloader: downloads the downloader's newest tile request over HTTP from the
 * online tile source and hands the tile back to the downloader. Without a network connection, or
 * when the download fails, the tile is handed back as null (failed).
 */
class TileDownloadTask implements Runnable {

	final MapTileDownloader downloader;

	TileDownloadTask(MapTileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		org.osmdroid.c.MapTile tile = downloader.nextTile();
		if (tile == null)
			return;

		Drawable result = null;
		if (downloader.downloadSource != null && (downloader.tileFilter == null || downloader.tileFilter.a())) {
			InputStream in = null;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(downloader.downloadSource.tileUrl(tile)).openConnection();
				connection.setRequestProperty("User-Agent", TileSourceConfig.userAgent);
				// A stalled download must not hold one of the downloader's threads for ever.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				in = connection.getInputStream();
				result = downloader.downloadSource.a(in);
			} catch (IOException e) {
				result = null;
			} finally {
				if (in != null)
					org.osmdroid.c.d.d.a(in);
			}
		}
		downloader.tileLoaded(tile, result);
	}
}
