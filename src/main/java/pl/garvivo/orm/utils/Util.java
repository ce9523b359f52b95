/*
 * Logging helper that tags each debug message with the calling class and a Unix-seconds clock.
 */
package pl.garvivo.orm.utils;

import android.os.Build;
import android.util.Log;

public class Util {
    public static String PACKAGE_NAME = "";
 
    public static void log(String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            StackTraceElement[] arr = new Throwable().getStackTrace();
            // Frame 0 is this method, so frame 1 is the caller. Messages are dropped entirely
            // below API 16.
            String tag = arr[1].getClassName();
            if (tag != null) {
                // Shorten the tag if possible
                tag = tag.replace(PACKAGE_NAME, "");
                Log.d(tag, msg);
            }
        }
    }

    public static long getUnixTime() {
        // Whole seconds, truncated: 1,999 ms gives 1.
        return (System.currentTimeMillis() / 1000L);
    }
}
