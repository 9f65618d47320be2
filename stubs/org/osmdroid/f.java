// Stand-in for osmdroid's string-resource id of a tile source's name (org.osmdroid.f). The
// project only passes it on (AssetTileLoader), so it has no members.
package org.osmdroid;

public interface f {
}
