/*
 * Manages the app's addme folder inside internal storage and removes stored content from it.
 * Creating an instance ensures addme exists, so the path getters point at a real folder. Both
 * delete methods first require a writable main.xml and delete it. They then remove a media
 * subfolder recursively through the private deleteDir, which logs each removed child.
 */
package pl.calnevia.a4funrallyteam.utils;

import android.content.Context;

import java.io.File;

public class Folder {

	private Context context;

	private String main_folder = "addme";
	public static String information_folder = "informations";

	public Folder(Context context) {
		this.context = context;
		if (!data_folder_exist()) {
			create_data_folder();
		}
	}

	public String get_path() {
		return context.getFilesDir().getAbsolutePath();
	}

	public Boolean data_folder_exist() {
		String path = get_path() + File.separator + main_folder;
		File f = new File(path);
		if (f.exists() && f.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	public void create_data_folder() {
		String path = get_path() + File.separator + main_folder;
		File f = new File(path);
		f.mkdirs();
	}

	public boolean deleteOldInformation(String path) {
		boolean success;
		File dir;
		String pathToMedia;

		String pathToMain = path + "/main.xml";

		File fmain = new File(pathToMain);

		// A missing or read-only main.xml, or a failed delete, throws IllegalArgumentException, so
		// nothing else is touched in those cases.
		if (!fmain.exists()) {
			throw new IllegalArgumentException();
		}

		if (!fmain.canWrite()) {
			throw new IllegalArgumentException("Delete: write protected: " + "main.xml");
		}
		// Attempt to delete it
		success = fmain.delete();

		if (success) {
			android.util.Log.i("Folder", "Succes. Removed " + "main.xml");
		} else {
			throw new IllegalArgumentException("Delete: deletion failed");
		}

		pathToMedia = path + "/media";
		dir = new File(pathToMedia);

		// The result of removing media is ignored here; the return value comes only from deleting
		// the whole folder at path afterwards.
		deleteDir(dir);

		// usuniecie folderu glownego
		pathToMain = path;
		File dirMain = new File(pathToMain);
		boolean done = deleteDir(dirMain);

		return done;
	}

	/**
	 * Unlike deleteOldInformation, this keeps the addme folder itself and returns whether the
	 * media subfolder under it was removed.
	 */
	public boolean deleteOldCard() {

		boolean success;

		String pathToMain = get_path() + File.separator + main_folder + File.separator + "main.xml";

		File fmain = new File(pathToMain);

		if (!fmain.exists()) {
			throw new IllegalArgumentException();
		}

		if (!fmain.canWrite()) {
			throw new IllegalArgumentException("Delete: write protected: " + "main.xml");
		}
		// Attempt to delete it
		success = fmain.delete();

		if (!success) {
			throw new IllegalArgumentException("Delete: deletion failed");
		}

		String pathToMedia = get_path() + File.separator + main_folder + File.separator + "media";
		File dir = new File(pathToMedia);

		return deleteDir(dir);
	}

	private boolean deleteDir(File dir) {
		// Children go first so the directory is empty when deleted; a plain file skips the loop
		// and is deleted directly.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
				android.util.Log.i("Folder", "Success. Removed " + children[i]);
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}

	public Boolean file_exist(String path) {
		File f = new File(path);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public void delete_file(String path) {
		File f = new File(path);
		f.delete();
	}

	public String getMainFolder() {
		return get_path() + File.separator + main_folder + File.separator;
	}

	/**
	 * Same layout as FileManager.getInformationFolder: files directory, then addme, then
	 * informations, with a trailing separator.
	 */
	public String getInformationFolder() {
		return get_path() + File.separator + main_folder + File.separator + information_folder + File.separator;
	}

}
