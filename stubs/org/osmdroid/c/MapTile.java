// Stand-in for osmdroid's map tile (a tile's zoom level and x/y index), the key of a tile request.
package org.osmdroid.c;

public final class MapTile {
	public final int zoom;
	public final int x;
	public final int y;

	public MapTile(int zoom, int x, int y) {
		this.zoom = zoom;
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object other) {
		if (!(other instanceof MapTile))
			return false;
		MapTile tile = (MapTile) other;
		return tile.zoom == zoom && tile.x == x && tile.y == y;
	}

	public int hashCode() {
		return (zoom * 31 + x) * 31 + y;
	}
}
