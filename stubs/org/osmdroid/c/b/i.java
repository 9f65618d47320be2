// Stand-in for osmdroid's tile-module class that IconMarker extends (org.osmdroid.c.b.i): a tile
// source with a cache and a network check; a() and b() are its lowest and highest zoom levels.
// No job reaches IconMarker; this only has to compile.
package org.osmdroid.c.b;

public class i {
	protected final org.osmdroid.c.c.e tileSource;

	/** The cache and the network check are for loading tiles, which nothing here does. */
	public i(org.osmdroid.c.c.e tileSource, f tileCache, g networkCheck) {
		this.tileSource = tileSource;
	}

	public int a() {
		return tileSource.b();
	}

	public int b() {
		return tileSource.c();
	}
}
