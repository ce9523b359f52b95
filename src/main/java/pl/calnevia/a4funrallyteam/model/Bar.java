/*
 * Holds the text color setting of a bar as a string.
 */
package pl.calnevia.a4funrallyteam.model;

public class Bar {
	public String textColor;
}
