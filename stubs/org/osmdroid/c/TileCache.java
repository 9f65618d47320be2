// Part of the tile provider stand-in (org.osmdroid.c.i): the loaded tiles, dropping the least
// recently drawn one when full.
package org.osmdroid.c;

import java.util.LinkedHashMap;
import java.util.Map;

class TileCache extends LinkedHashMap {
	private int capacity;

	TileCache(int capacity) {
		super(capacity + 2, 0.75f, true);
		this.capacity = capacity;
	}

	void ensureCapacity(int tiles) {
		capacity = Math.max(capacity, tiles);
	}

	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > capacity;
	}
}
