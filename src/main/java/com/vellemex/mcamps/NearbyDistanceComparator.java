package com.vellemex.mcamps;

import java.util.Comparator;

class NearbyDistanceComparator implements Comparator {
	public int compareByDistance(NearbyMarker a, NearbyMarker b) {
		// The nearer marker comes first; only equal distances compare as 0.
		return Float.compare(a.getDistance(), b.getDistance());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDistance((NearbyMarker) lhs, (NearbyMarker) rhs);
	}
}
