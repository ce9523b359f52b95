/*
 * Holds four free-text strings of general app information.
 */
package pl.calnevia.a4funrallyteam.model;

public class Info {
	public String rules, about, others, regulation;
}
