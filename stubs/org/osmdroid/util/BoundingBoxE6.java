// Stand-in for osmdroid's BoundingBoxE6 (org.osmdroid.util.BoundingBoxE6): a latitude/longitude
// box kept in microdegrees.
package org.osmdroid.util;

public class BoundingBoxE6 {
	private final int northE6;
	private final int eastE6;
	private final int southE6;
	private final int westE6;

	/** The edges in degrees. */
	public BoundingBoxE6(double north, double east, double south, double west) {
		this.northE6 = (int) (north * 1E6);
		this.eastE6 = (int) (east * 1E6);
		this.southE6 = (int) (south * 1E6);
		this.westE6 = (int) (west * 1E6);
	}

	/** True when the point lies inside the box (edges included). */
	public boolean a(GeoPoint point) {
		return point.a() <= northE6 && point.a() >= southE6 && point.b() <= eastE6 && point.b() >= westE6;
	}

	/** A box with the same centre whose height and width are ratio times this box's. */
	public BoundingBoxE6 a(float ratio) {
		double centreLat = (northE6 + (double) southE6) / 2E6;
		double centreLon = (eastE6 + (double) westE6) / 2E6;
		double halfHeight = (northE6 - (double) southE6) / 2E6 * ratio;
		double halfWidth = (eastE6 - (double) westE6) / 2E6 * ratio;
		return new BoundingBoxE6(centreLat + halfHeight, centreLon + halfWidth, centreLat - halfHeight, centreLon - halfWidth);
	}

	/** North edge in microdegrees. */
	public int b() {
		return northE6;
	}

	/** South edge in microdegrees. */
	public int c() {
		return southE6;
	}

	/** East edge in microdegrees. */
	public int d() {
		return eastE6;
	}

	/** West edge in microdegrees. */
	public int e() {
		return westE6;
	}
}
