/*
 * Holds splash screen styling: visibility, title style, images and gradients.
 */
package pl.calnevia.a4funrallyteam.model;

public class Splash {
	public class Title {
		public String name, color;
		public int size;
		public boolean italic, bold;
	}

	public boolean visible;
	public Title title;
	public String bottomImage, topImage, styleImage, gradientTop, gradientBottom;
}
