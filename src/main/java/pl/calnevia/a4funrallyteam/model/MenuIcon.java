package pl.calnevia.a4funrallyteam.model;

/**
 * Font is a non-static inner class. Colours are stored as strings.
 */
public class MenuIcon {
	public class Font {
		public String color;
		public int size;
		public boolean italic, bold;
	}

	public Font font;
	public String background, backgroundTop, backgroundBottom;
}
