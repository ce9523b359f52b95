/*
 * Builds colors, shape drawables and scaled bitmaps for the views. Color arguments given as
 * strings are hex digits without the leading '#', which getColor adds before parsing; the gradient
 * and circle helpers depend on it. Decoding from a file or a stream reads only the image bounds
 * first, picks a power-of-two sample size with getSampleSize, and then decodes the pixels.
 */
package pl.calnevia.a4funrallyteam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.calnevia.a4funrallyteam.application.AppsCube;

public class DrawableUtils {

	public static final int RED_COLOR = Color.RED;
	public static final int BLUE_COLOR = Color.BLUE;

	/**
	 * Color.parseColor throws IllegalArgumentException unless the result is a valid "#RRGGBB" or
	 * "#AARRGGBB" string, so pass "FF0000", not "#FF0000".
	 */
	public static int getColor(String color) {
		return Color.parseColor("#" + color);
	}

	public static int getTextColor() {
		// Walks the AppsCube singleton down to the bar's configured text color; a null link
		// anywhere in the chain raises NullPointerException.
		return getColor(AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().content.bar.textColor);
	}

	public static GradientDrawable getGradient(String top, String bottom) {
		// The first color is drawn at the top edge and the second at the bottom.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { getColor(top), getColor(bottom) });
	}

	public static GradientDrawable getCircleShape(String top, String bottom, float strokeWidth, String strokeColor) {
		GradientDrawable shape = getGradient(top, bottom);
		shape.setShape(GradientDrawable.OVAL);
		// The stroke width is truncated to whole pixels, e.g. 2.7f becomes 2.
		shape.setStroke((int) strokeWidth, getColor(strokeColor));
		return shape;
	}

	public static Drawable getShape(int fillColor, int strokeColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(fillColor);
		shape.setStroke(2, strokeColor);
		return shape;
	}

	/**
	 * The transparent fill leaves only the 2-pixel outline with rounded corners visible.
	 */
	public static Drawable getBackgroundWithStroke(int strokeColor, float radius) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.TRANSPARENT);
		shape.setStroke(2, strokeColor);
		shape.setCornerRadius(radius);
		return shape;
	}

	public static Bitmap getResizetBitmap(Bitmap bitmap, Context context) {
		int width = DisplayUtils.getScreenWidth(context);
		// The aspect ratio is kept at full screen width: a 200x100 bitmap on a 1080-pixel-wide
		// screen gives 100*1080/200 = 540. The multiplication runs before the division, and a
		// zero-width bitmap throws ArithmeticException.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap getAdaptedBitmap(Bitmap bitmap, Context context) {
		// Treats the bitmap's pixel size as dp, so at density 2 a 50x30 bitmap becomes 100x60.
		int width = (int) convertDpToPixel(bitmap.getWidth(), context);
		int height = (int) convertDpToPixel(bitmap.getHeight(), context);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap decodeScaledBitmapFromSdCard(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight and returns no bitmap, so the file is
		// read twice.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeScaledBitmapFromInputStream(InputStream is, int reqWidth, int reqHeight) {
		BufferedInputStream bis = new BufferedInputStream(is);
		// The mark covers the whole stream, so reset can rewind past everything the bounds pass
		// read; if reset fails the method returns null instead of decoding.
		bis.mark(Integer.MAX_VALUE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, options);
		try {
			bis.reset();
		} catch (IOException e) {
			return null;
		}
		options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(bis, null, options);
	}

	private static int getSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		// Keeps doubling while a further halving would still leave both sides at least the
		// requested size. For 4000x3000 with 1000x1000 requested: 2000 and 1500 pass, giving 2;
		// then 1000 passes but 750 fails, so the result is 2.
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public static float convertDpToPixel(int dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

}
