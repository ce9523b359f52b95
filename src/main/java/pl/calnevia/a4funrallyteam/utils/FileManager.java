/*
 * Wraps basic java.io.File operations: writing or appending byte arrays, reading a whole file,
 * opening streams, listing files and deleting files or directory trees. Failures come back as
 * return values (false, null or an empty list) rather than exceptions, and writes create missing
 * parent directories first. Paths for stored data are built under the app's internal files
 * directory, in addme/informations/.
 */
package pl.calnevia.a4funrallyteam.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FileManager {

	public static final String MAIN_DIR = "addme";
	public static final String INFORMATION_DIR = "informations";

	public boolean fileExists(File fp) {
		return fp != null && fp.exists();
	}

	public FileManager(Context context) {

	}

	/**
	 * Creates the file or appends data to it.
	 * 
	 * @return true on success
	 */
	public boolean appendData(File fp, byte[] data) {
		// Any exception while creating folders, opening or writing is caught below and turns the
		// result into false, including a path with no parent folder.
		boolean r = true;

		try {
			File folder = fp.getParentFile();

			if (!folder.exists())
				folder.mkdirs();

			FileOutputStream fos = null;

			// An existing file is opened in append mode so new bytes go after the old ones;
			// otherwise the file is created.
			if (fp.exists()) {
				fos = new FileOutputStream(fp, true);
			} else {
				fos = new FileOutputStream(fp, false);
			}

			fos.write(data);
			fos.close();

		} catch (Exception e) {
			android.util.Log.i("", "Error when writing to file: " + e);
			try {
				r = false;
			} catch (Exception e1) {
			}
		}

		return r;
	}
	
	/**
	 * Creates or overwrites the file with data.
	 * 
	 * @return true on success
	 */
	public boolean writeData(File fp, byte[] data) {
		boolean r = true;

		try {
			File folder = fp.getParentFile();

			if (!folder.exists())
				folder.mkdirs();

			FileOutputStream fos = null;

			fos = new FileOutputStream(fp);

			fos.write(data);
			fos.close();

		} catch (Exception e) {
			android.util.Log.i("", "Error when writing to file: " + e);
			r = false;
		}

		return r;
	}

	public byte[] readData(File fp) {

		if (fp == null || !fp.exists())
			return null;
		try {
			FileInputStream fis = new FileInputStream(fp);
			try {
				// The buffer is sized from available() and filled by a single read call; a missing
				// file or any exception gives null.
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				return buffer;
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public FileInputStream open(File f) {

		FileInputStream result = null;
		if (f == null || !f.exists())
			return null;
		try {
			result = new FileInputStream(f);
		} catch (Exception e) {
		}
		return result;
	}

	public void remove(File fp) {

		if (fp == null || !fp.exists())
			return;
		fp.delete();
		android.util.Log.i("", "File " + fp.getAbsolutePath() + " removed.");
	}

	public ArrayList<File> listFiles(File dir, Boolean subdirs) {
		// A missing path, a plain file or an empty directory all yield a new empty list.
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			int len = files.length;
			if (len > 0) {
				ArrayList<File> fs = new ArrayList<File>();
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					// Directories never appear in the result; with subdirs true their files are
					// added recursively, flattening the tree into one list.
					if (f.isDirectory()) {
						fs.remove(f);
						if (subdirs) {
							ArrayList<File> fs_rec = listFiles(f, subdirs);
							for (File fp : fs_rec)
								fs.add(fp);
						}
						continue;
					}
					fs.add(f);
				}
				return fs;
			}
		}
		return new ArrayList<File>();
	}

	public boolean isFileEmpty(File fp) {
		if (fp == null || !fp.exists())
			return true;
		if (fp.length() > 0)
			return false;
		return true;
	}

	public boolean deleteDir(File dir) {
		// Deletes depth-first so each directory is empty before its own delete; the first failure
		// returns false and leaves already removed entries gone.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public String get_path(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Ends with a separator, so callers can append a relative name directly, such as card/
	 * followed by a file name.
	 */
	public String getInformationFolder(Context context) {
		return get_path(context) + File.separator + MAIN_DIR + File.separator + INFORMATION_DIR + File.separator;
	}
}
