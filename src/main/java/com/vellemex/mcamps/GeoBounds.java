package com.vellemex.mcamps;

/**
 * A latitude/longitude box, each side in radians.
 */
public class GeoBounds {
	double north;
	double south;
	double east;
	double west;

	public GeoBounds(double north, double south, double east, double west) {
		this.north = north;
		this.south = south;
		this.east = east;
		this.west = west;
	}
}
