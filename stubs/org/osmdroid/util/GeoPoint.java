// Stand-in for osmdroid's GeoPoint (org.osmdroid.util.GeoPoint): a latitude/longitude kept in
// microdegrees.
package org.osmdroid.util;

import android.location.Location;

public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public GeoPoint(double latitude, double longitude) {
		this((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	public GeoPoint(Location location) {
		this(location.getLatitude(), location.getLongitude());
	}

	/** Latitude in microdegrees. */
	public int a() {
		return latitudeE6;
	}

	/** Longitude in microdegrees. */
	public int b() {
		return longitudeE6;
	}
}
