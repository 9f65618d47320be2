package com.vellemex.mcamps;

import java.util.Arrays;
import java.util.List;

public class NearbyMarker extends Marker {

	int drawable;
	String snippet;
	float distance;
	int bearing = 0;
	
	
	int icon;
	// angular half-width of the bounding box, in radians
	static final double sinAngularDistance = Math.sin(0.003924030764401193);
	static final double cosAngularDistance = Math.cos(0.003924030764401193);

	static final double eastBearingRad = Math.toRadians(90.0);
	static final double westBearingRad = Math.toRadians(270.0);
	static final double cosEast = Math.cos(eastBearingRad);
	static final double sinEast = Math.sin(eastBearingRad);
	static final double cosWest = Math.cos(westBearingRad);
	static final double sinWest = Math.sin(westBearingRad);





	private static final List directionIcons;
	static {
		Integer[] ic = {R.drawable.n, R.drawable.ne, R.drawable.e, R.drawable.se, R.drawable.s, R.drawable.sw, R.drawable.w, R.drawable.nw, R.drawable.n};
		directionIcons = Arrays.asList(ic);
	}
	
	public int getDirectionIcon(){
		// the nearest of the eight directions; 338 and up round to the second n
		return (Integer) directionIcons.get(Math.round(bearing / 45f));
	}


	public int getIcon() {
		return icon;
	}


	/**
	 * Compute the north and south latitudes and the east and west longitudes
	 * of a bounding box of fixed angular size centered around a point on the globe
	 * @param sinLat the sine of the point lat in radians
	 * @param cosLat the cosine of the point lat in radians
	 * @param lon the point lon in radians
	 * @return the bounds in radians
	 */
	public static GeoBounds computeBounds(double sinLat, double cosLat, double lon){
		double sinLatCosDist = sinLat * cosAngularDistance;
		double cosLatSinDist = cosLat * sinAngularDistance;

		double northLat = Math.asin(sinLatCosDist + cosLatSinDist);
		double southLat = Math.asin(sinLatCosDist - cosLatSinDist);

		double sinEastLat = cosEast * cosLatSinDist + sinLatCosDist;
		double sinWestLat = sinLatCosDist + cosWest * cosLatSinDist;

		double eastOffset = Math.atan2(cosLatSinDist, cosAngularDistance - sinEastLat * sinLat);
		double westOffset = Math.atan2(0.0 - cosLatSinDist, cosAngularDistance - sinWestLat * sinLat);

		double eastLonFinal = (lon + eastOffset + Math.PI) % (2 * Math.PI) - Math.PI;
		double westLonFinal = (westOffset + lon + Math.PI) % (2 * Math.PI) - Math.PI;

		return new GeoBounds(northLat, southLat, eastLonFinal, westLonFinal);
	}

	/**
	 * compute the great circle distance between two points
	 * Math derived from the spherical law of cosines
	 * @param aSinLat
	 * @param bSinLat
	 * @param aCosLat
	 * @param bCosLat
	 * @param aLon
	 * @param bLon
	 * @return distance in km
	 */
	protected static float computeDistanceKm(double aSinLat, double bSinLat, double aCosLat, double bCosLat, double aLon, double bLon){
		double lonDist = bLon - aLon;
		double cosLat1CosLat2 = (aCosLat * bCosLat);
		double cosCentralAngle = Math.cos(lonDist) * cosLat1CosLat2 + (aSinLat * bSinLat);

		double centralAngle = Math.acos(cosCentralAngle);
		return (float) (centralAngle * 6371); // Earth's mean radius = 6371 km
	}

	/**
	 * compute the initial bearing in degrees from a to b
	 * @param aSinLat
	 * @param bSinLat
	 * @param aCosLat
	 * @param bCosLat
	 * @param aLon
	 * @param bLon
	 * @return
	 */
	protected static int computeBearing(double aSinLat, double bSinLat, double aCosLat, double bCosLat, double aLon, double bLon){
		double lonDist = bLon - aLon;

		double y = Math.sin(lonDist) * bCosLat;
		double x = (aCosLat * bSinLat) - (Math.cos(lonDist) * (aSinLat * bCosLat));
		return (int) ((Math.toDegrees(Math.atan2(y, x)) + 360)%360);
	}

	public void setDistance(float distance){
		this.distance = distance;
	}

	public void setBearing(int bearing){
		this.bearing = bearing;
	}


	@Override
	public String getSnippet() {
		return snippet;
	}


	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}


	public float getDistance() {
		return distance;
	}


	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}



}
