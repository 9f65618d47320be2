package com.vellemex.mcamps;

import java.util.Comparator;

class NearbyDistanceComparator implements Comparator {
	public int compareByDistance(NearbyMarker a, NearbyMarker b) {
		// Distances are scaled by 10 and truncated. For example, 2.35 against 2.1 gives 2, and
		// 2.15 against 2.1 gives 0.
		return (int) ( 10 * (a.getDistance() - b.getDistance()));
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDistance((NearbyMarker) lhs, (NearbyMarker) rhs);
	}
}
