/*
 * Sorts the active network into GameController.networkState: 1 for none or not connected, 2 for
 * Wi-Fi or Ethernet, 3 for any other connected type.
 */
package tvgame.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells GameController whether the device has a network.
 */
public final class NetworkChecker {
	public static void check(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			GameController.networkState = 1;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			GameController.networkState = 2;
		} else {
			GameController.networkState = 3;
		}
	}
}
