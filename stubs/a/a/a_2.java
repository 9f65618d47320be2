// Stand-in for osmdroid's tile-system maths (Web-Mercator projection for 256-pixel tiles).
package a.a;

import android.graphics.Point;

import org.osmdroid.util.GeoPoint;

public final class a_2 {
	private static final double EARTH_RADIUS = 6378137;
	private static final double MIN_LATITUDE = -85.05112878;
	private static final double MAX_LATITUDE = 85.05112878;

	private a_2() {
	}

	/** Size of the whole map in pixels at the given zoom level: 256 * 2^zoom. */
	public static int b(int zoom) {
		return 256 << zoom;
	}

	/** Ground resolution in metres per pixel at the given latitude and zoom level. */
	public static double a(double latitude, int zoom) {
		latitude = clip(latitude, MIN_LATITUDE, MAX_LATITUDE);
		return Math.cos(latitude * Math.PI / 180) * 2 * Math.PI * EARTH_RADIUS / b(zoom);
	}

	/**
	 * Pixel of a latitude/longitude at the given zoom level, counted from the map's top-left
	 * corner (north-west), in reuse or in a new Point.
	 */
	public static Point a(double latitude, double longitude, int zoom, Point reuse) {
		Point out = reuse != null ? reuse : new Point();
		latitude = clip(latitude, MIN_LATITUDE, MAX_LATITUDE);
		longitude = clip(longitude, -180, 180);

		double x = (longitude + 180) / 360;
		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

		int mapSize = b(zoom);
		out.x = (int) clip(x * mapSize + 0.5, 0, mapSize - 1);
		out.y = (int) clip(y * mapSize + 0.5, 0, mapSize - 1);
		return out;
	}

	/** The reverse of a(lat, lon, zoom, reuse): the latitude/longitude of a pixel. */
	public static GeoPoint pixelToGeoPoint(int pixelX, int pixelY, int zoom) {
		double mapSize = b(zoom);
		double x = clip(pixelX, 0, mapSize - 1) / mapSize - 0.5;
		double y = 0.5 - clip(pixelY, 0, mapSize - 1) / mapSize;

		double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
		double longitude = 360 * x;
		return new GeoPoint(latitude, longitude);
	}

	private static double clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}
}
