// Stand-in for osmdroid's tile source (org.osmdroid.c.c.e): a named set of tiles with a zoom
// range and a tile size.
package org.osmdroid.c.c;

public interface e {
	/** Lowest zoom level. */
	int b();

	/** Highest zoom level. */
	int c();

	/** Tile size in pixels. */
	int d();

	/** The source's name, the first part of its tile paths. */
	String name();
}
