/*
 * Exposes the running device's API level, Build.VERSION.SDK_INT.
 */
package pl.calnevia.a4funrallyteam.utils;

import android.os.Build;

public class VersionUtils {

	public static int getSDK() {
		return Build.VERSION.SDK_INT;
	}
}
