// Stand-in for osmdroid's location provider (org.osmdroid.c_2): registers a listener with the
// GPS and network providers and removes it again.
package org.osmdroid;

import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Iterator;

public class c_2 {
	private final LocationManager locationManager;
	private LocationListener listener;

	public c_2(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	/**
	 * Asks every enabled GPS or network provider for updates. False when neither is enabled.
	 */
	public boolean a(LocationListener listener, long minTime, float minDistance) {
		boolean result = false;
		this.listener = listener;
		for (Iterator i = locationManager.getProviders(true).iterator(); i.hasNext();) {
			String provider = (String) i.next();
			if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
				locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
				result = true;
			}
		}
		return result;
	}

	/** Stops the updates. */
	public void a() {
		if (listener != null)
			locationManager.removeUpdates(listener);
		listener = null;
	}
}
