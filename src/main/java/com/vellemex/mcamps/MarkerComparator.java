/*
 * Orders markers by ascending latitude in microdegrees. For example, latitudes 100 and 250 give
 * -150, so the first marker sorts first.
 */
package com.vellemex.mcamps;

import java.util.Comparator;

class MarkerComparator implements Comparator {
	public int compareMarkers(Marker a, Marker b) {
		return a.getLatitudeE6() - b.getLatitudeE6();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareMarkers((Marker) lhs, (Marker) rhs);
	}
}
