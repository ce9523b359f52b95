package tech.beldelix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
	/**
	 * Checks only Wi-Fi, so a device online over mobile data alone gets false.
	 */
	public static boolean isNetworkAvaliable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE); //TODO: dodac jeszcze mobilna siec!
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// devices without Wi-Fi report no network info for it
		return wifiInfo != null && wifiInfo
				.isConnected();
	}
}
