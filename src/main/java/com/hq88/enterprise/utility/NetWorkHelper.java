/*
 * Answers connectivity questions from the system ConnectivityManager. Each check fetches the
 * manager anew and reports false when either the manager or the network info is missing.
 */
package com.hq88.enterprise.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkHelper {

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** the active network is connected */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = manager(context);
		// A null manager is treated like having no active network, so the check returns false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** some network is connected or connecting */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = manager(context);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/** Wi-Fi is connected or connecting */
	public static boolean isWifiDataEnable(Context context) {
		ConnectivityManager cm = manager(context);
		// Asks for the Wi-Fi network by type, whether or not it is the active one.
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnectedOrConnecting();
	}
}
