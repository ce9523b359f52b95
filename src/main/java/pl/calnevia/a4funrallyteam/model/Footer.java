/*
 * Holds footer styling. Font and Icon are inner non-static classes, so creating one needs an
 * enclosing Footer instance.
 */
package pl.calnevia.a4funrallyteam.model;

import java.util.ArrayList;

public class Footer {
	public class Font {
		public String color;
		public int size;
		public boolean italic, bold;
	}

	public class Icon {
		public String name, image;
	}

	public boolean backgroundTransparent;
	public String backgroundBottomColor, linesBottomColor, backgroundStyle, backgroundTopColor, linesTopColor;
	public Font font;
	public ArrayList<Icon> icons = new ArrayList<Footer.Icon>();
}
