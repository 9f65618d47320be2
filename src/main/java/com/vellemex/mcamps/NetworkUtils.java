/*
 * Reports whether the device has a connected network. It returns true only when
 * ConnectivityManager exists, has an active network, and that network is connected. It returns
 * false on any exception.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{

	public static boolean isNetworkAvailable(Context context)
	{
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);		
			if  (connectivityManager == null)
				return false;
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo == null)
				return false;
			return activeNetworkInfo.isConnected();
		}
		catch(NullPointerException e)
		{
			return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}
}
