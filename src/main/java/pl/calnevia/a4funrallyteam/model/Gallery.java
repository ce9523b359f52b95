/*
 * Holds a gallery's numeric fields and an image list that starts empty.
 */
package pl.calnevia.a4funrallyteam.model;

import java.util.ArrayList;

public class Gallery {
	public int cid, idg, updateVersion;

	public class Image {
		public String description, path;
		public boolean main;
	}

	public ArrayList<Image> images = new ArrayList<Gallery.Image>();

}
