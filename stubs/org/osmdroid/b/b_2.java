// Stand-in for osmdroid's scroll event (org.osmdroid.b.b_2): the map and its new scroll position.
package org.osmdroid.b;

import org.osmdroid.views.MapView;

public class b_2 {
	public final MapView source;
	public final int x;
	public final int y;

	public b_2(MapView source, int x, int y) {
		this.source = source;
		this.x = x;
		this.y = y;
	}
}
