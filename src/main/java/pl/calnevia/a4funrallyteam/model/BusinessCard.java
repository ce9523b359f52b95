/*
 * Groups the icon strings for business card display in Icons.
 */
package pl.calnevia.a4funrallyteam.model;

public class BusinessCard {
	public class Icons {
		public String web;
		public String marker;
		public String mail;
		public String mobile;
		public String arrow;
	}

	public Icons icon;
}
