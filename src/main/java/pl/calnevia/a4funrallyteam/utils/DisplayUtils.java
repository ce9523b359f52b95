/*
 * Measures the device's screen size and the usable area of an activity window, and turns image
 * sizes into fractions of the screen. Screen width and height come from the default display
 * through the window manager. The available size comes from the decor view's visible frame.
 */
package pl.calnevia.a4funrallyteam.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {

		int Measuredwidth = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		Point size = new Point();

		// Display.getSize exists from API 13 onward; older devices fall back to the deprecated
		// getWidth, which is why the lint and deprecation warnings are suppressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
		} else {
			Measuredwidth = display.getWidth();
		}
		return Measuredwidth;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {

		int Measuredheight = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		Point size = new Point();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(size);
			Measuredheight = size.y;
		} else {
			Measuredheight = display.getHeight();
		}
		return Measuredheight;
	}

	/**
	 * Divides in float, so an image 540 pixels wide on a 1080-pixel screen gives 0.5 rather than
	 * the 0 that integer division would give.
	 */
	public static float getWidthRatio(int imageWidth, Context c) {
		return (float) imageWidth / getScreenWidth(c);
	}

	public static float getHeightRatio(int imageheight, Context c) {
		return (float) imageheight / getScreenHeight(c);
	}

	// Usable size of the activity's window, without the system bars.
	public static int getAvailableWidth(Activity activity) {
		return getVisibleFrame(activity).width();
	}

	public static int getAvailableHeight(Activity activity) {
		return getVisibleFrame(activity).height();
	}

	/**
	 * Fills a new Rect with the part of the window not covered by system decorations; width and
	 * height are then read from that rectangle.
	 */
	private static Rect getVisibleFrame(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame;
	}

}
