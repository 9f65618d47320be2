// Stand-in for osmdroid's location helper (org.osmdroid.util.h): the newest last-known location.
package org.osmdroid.util;

import android.location.Location;
import android.location.LocationManager;

public final class h {
	private h() {
	}

	/** The newer of the GPS and network providers' last known locations, or null. */
	public static Location a(LocationManager locationManager) {
		Location gps = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
		Location network = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
		if (gps == null)
			return network;
		if (network == null)
			return gps;
		return gps.getTime() >= network.getTime() ? gps : network;
	}

	/** A provider the device does not have gives null. */
	private static Location lastKnown(LocationManager locationManager, String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
