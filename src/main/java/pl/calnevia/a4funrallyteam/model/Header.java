/*
 * Holds header styling: a background string and the title's text and font settings.
 */
package pl.calnevia.a4funrallyteam.model;

public class Header {
	public class Title {
		public String color, name;
		public int size;
		public boolean italic, bold;
	}

	public String background;
	public Title title;
}
