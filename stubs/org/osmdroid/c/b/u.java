// Stand-in for osmdroid's tile-module base (org.osmdroid.c.b.u): one source of tiles for the tile
// provider. It queues the provider's requests and runs its loader (e()) on a pool of threads; the
// loader takes the newest request and reports the tile, or the failure, back to the provider.
package org.osmdroid.c.b;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.osmdroid.c.MapTile;

public abstract class u {
	private final ThreadPoolExecutor executor;
	private final int pendingQueueSize;
	private final LinkedList queue = new LinkedList();
	private org.osmdroid.c.i provider;

	/**
	 * threadPoolSize loaders run at a time; at most pendingQueueSize requests wait, the oldest
	 * being dropped (handed back as failed) when more arrive.
	 */
	public u(int threadPoolSize, int pendingQueueSize) {
		this.executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
		// idle threads end, so a map that is gone leaves no threads behind
		this.executor.allowCoreThreadTimeOut(true);
		this.pendingQueueSize = pendingQueueSize;
	}

	/** Lowest zoom level this module gives tiles for. */
	public abstract int a();

	/** Highest zoom level this module gives tiles for. */
	public abstract int b();

	/** True when the module needs the data connection. */
	public abstract boolean c();

	/** The module's name. */
	protected abstract String d();

	/** A loader that handles one request: nextTile(), then tileLoaded(...). */
	protected abstract Runnable e();

	/** Sets the tile source the module loads from. */
	public abstract void a(org.osmdroid.c.c.e tileSource);

	/** Called by the provider that hands this module its requests. */
	public void setProvider(org.osmdroid.c.i provider) {
		this.provider = provider;
	}

	/** Queues the tile and starts a loader for it. */
	public void loadMapTileAsync(MapTile tile) {
		MapTile dropped = null;
		synchronized (queue) {
			if (queue.contains(tile))
				return;
			queue.addLast(tile);
			if (queue.size() > pendingQueueSize)
				dropped = (MapTile) queue.removeFirst();
		}
		if (dropped != null)
			provider.tileFailed(dropped);
		executor.execute(e());
	}

	/** The newest waiting request, or null when none is left. */
	public MapTile nextTile() {
		synchronized (queue) {
			return queue.isEmpty() ? null : (MapTile) queue.removeLast();
		}
	}

	/** Hands a loaded tile to the provider; null means the module could not give it. */
	public void tileLoaded(MapTile tile, Drawable drawable) {
		if (drawable != null)
			provider.tileLoaded(tile, drawable);
		else
			provider.tileFailed(tile);
	}
}
