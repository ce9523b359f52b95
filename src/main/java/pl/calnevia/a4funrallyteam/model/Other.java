/*
 * Holds assorted color strings for titles, subtitles, text, backgrounds and distinction styling.
 */
package pl.calnevia.a4funrallyteam.model;

public class Other {
	public String titleColor, background, subtitleColor, textColor, distinctionColor, distinctionBackgroundColor;
}
