/*
 * Reports whether the active network is Wi-Fi and connected; it gives false when no network is
 * active, the type is not Wi-Fi, or the network is not connected yet.
 */
package com.tx.internetwizard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TxNetworkUtil {

	public static boolean isWIFIConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
	}

}
