// Stand-in for osmdroid's network-location filter (org.osmdroid.util.j): while GPS fixes arrive,
// the coarser network fixes are ignored.
package org.osmdroid.util;

import android.location.LocationManager;

public class j {
	/** How long after a GPS fix network fixes are ignored, in milliseconds. */
	private static final long GPS_WAIT_TIME = 20000;
	private long lastGpsTime = 0;

	/**
	 * True when a fix from this provider at this time is to be ignored: a non-GPS fix less than
	 * GPS_WAIT_TIME after the last GPS fix. A GPS fix is never ignored.
	 */
	public boolean a(String provider, long time) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			lastGpsTime = time;
			return false;
		}
		return lastGpsTime != 0 && time < lastGpsTime + GPS_WAIT_TIME;
	}
}
