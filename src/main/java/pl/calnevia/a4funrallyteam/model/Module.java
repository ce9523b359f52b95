/*
 * Describes one top-level module: its ids and type, display strings, visibility, an optional
 * gallery and a submodule tree.
 */
package pl.calnevia.a4funrallyteam.model;

import java.util.ArrayList;

public class Module {
	public static class Gallery {
		public int id;
		public ArrayList<Image> images = new ArrayList<Image>();

		public class Image {
			public String source, description;
			public boolean main;
		}
	}

	/**
	 * submoduleLevel starts at 0.
	 */
	public int id, type, galleryId, submoduleLevel = 0;
	public String name, image, url, cost, validity, background;
	public boolean hidden, isSubmodule = false;
	public int informationType;
	public Gallery gallery;
	/**
	 * Starts as an empty list, unlike Submodule.submodules, which starts null.
	 */
	public ArrayList<Submodule> submodules = new ArrayList<Submodule>();

	@Override
	public String toString() {
		return "id: " + id + "; type: " + type + "; name: " + name;
	}
}
