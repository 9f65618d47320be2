// Stand-in for osmdroid's network-availability check on the connectivity service
// (org.osmdroid.c.b.y).
package org.osmdroid.c.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class y implements g {
	private final ConnectivityManager connectivityManager;

	public y(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** True when a network is connected. */
	public boolean a() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
