// Stand-in for osmdroid's tile file cache (org.osmdroid.c.b.f). The project only passes it on
// (MapTileDownloader, IconMarker), so it has no members.
package org.osmdroid.c.b;

public interface f {
}
