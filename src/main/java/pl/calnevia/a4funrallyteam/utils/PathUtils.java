/*
 * Loads images and streams from the app's bundled assets, preferring downloaded card images stored
 * under the information folder, and deletes file trees. Bitmaps are decoded through DrawableUtils,
 * scaled to the screen width in both dimensions.
 */
package pl.calnevia.a4funrallyteam.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pl.garvivo.orm.utils.Util;
import pl.calnevia.a4funrallyteam.application.AppsCube;

public class PathUtils {

	/**
	 * Only prefixes the asset URL scheme; it does not check that the asset exists.
	 */
	public static String getFileFromAssets(String assetsPath, Context context) throws IOException {

		return "file:///android_asset/" + assetsPath;
	}

	public static Bitmap getBitmapFromAsset(String strName, String defaultImage, Context context) {
		AssetManager assetManager = context.getAssets();

		InputStream istr = null;
		Bitmap bitmap = null;
		try {
			// A null, empty, "none" or "null" name selects default/ followed by defaultImage
			// instead of strName.
			if (strName == null || strName.equals("none") || strName.equals("null") || strName.length() <= 0) {
				istr = assetManager.open("default/" + defaultImage);
			} else {
				istr = assetManager.open(strName);
			}
			Util.log("Image:" + strName + " Default: " + defaultImage);
		} catch (IOException e) {
			android.util.Log.e("Helper", "Nie mozna za\u0142adowa\u0107 pliku z folderu assets: " + e.getMessage());
		}

		int size = DisplayUtils.getScreenWidth(context);
		// If the asset could not be opened, the result stays null rather than throwing.
		if (istr != null)
			try {
				bitmap = DrawableUtils.decodeScaledBitmapFromInputStream(istr, size, size);
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return bitmap;
	}

	public static Bitmap getBitmapVisitingFromAsset(String strName, String defaultImage, Context context) {
		AssetManager assetManager = context.getAssets();

		InputStream istr = null;
		Bitmap bitmap = null;
		int size = DisplayUtils.getScreenWidth(context);
		try {
			if (strName == null || strName.equals("none") || strName.equals("null") || strName.length() <= 0) {
				istr = assetManager.open("default/" + defaultImage);
			} else {
				// Builds the downloaded copy's path from FileManager's information folder plus
				// card/ and the name.
				String path = AppsCube.getInstance().getAppsCubeManager().getFileManager()
						.getInformationFolder(context)
						+ "card/" + strName;
				File f = new File(path);

				// a downloaded card image takes precedence over the bundled asset
				if (f.exists()) {
					bitmap = DrawableUtils.decodeScaledBitmapFromSdCard(path, size, size);
					return bitmap;
				} else {
					istr = assetManager.open("card/" + strName);
				}
			}
		} catch (IOException e) {
			android.util.Log.e("Helper", "Nie mozna za\u0142adowa\u0107 pliku z folderu assets: " + e.getMessage());
		}

		// istr is still null only when opening an asset failed, so the method then returns null.
		if (istr == null)
			bitmap = null;
		else {
			bitmap = DrawableUtils.decodeScaledBitmapFromInputStream(istr, size, size);

			if (istr != null)
				try {
					istr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return bitmap;
	}

	/**
	 * Returns null when the asset cannot be opened; the caller owns and must close a returned
	 * stream.
	 */
	public static InputStream getInputStream(String strName, Context context) {
		AssetManager assetManager = context.getAssets();

		InputStream istr = null;
		try {
			istr = assetManager.open(strName);
		} catch (Exception e) {
		}
		return istr;
	}

	/**
	 * Children are removed before their directory; failed deletes are ignored.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

}
