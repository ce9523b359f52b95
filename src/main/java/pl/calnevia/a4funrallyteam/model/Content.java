/*
 * Holds main-content styling: menu and bar styles plus background, gradient and image strings.
 */
package pl.calnevia.a4funrallyteam.model;

public class Content {
	public MenuIcon menu;
	public Bar bar;
	public String background, gradientTop, styleImage, gradientBottom, appbackground, mainImage;
}
