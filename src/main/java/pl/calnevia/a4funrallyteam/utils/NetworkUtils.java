/*
 * Reports two flags from the running API level: checkSocketSSL is true above API 9, and
 * checkDoOutput is true below API 15.
 */
package pl.calnevia.a4funrallyteam.utils;

import android.os.Build;

public class NetworkUtils {

	private static int ApiLevelSocket = 9;
	private static int ApiLevelDoOutput = 15;

	public static boolean checkSocketSSL() {
		int androidOS = Build.VERSION.SDK_INT;

		if (androidOS > ApiLevelSocket) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean checkDoOutput() {
		int androidOS = Build.VERSION.SDK_INT;

		if (androidOS < ApiLevelDoOutput) {
			return true;
		} else {
			return false;
		}
	}

}
