/*
 * Base list item; its layout type, submodule by default, picks which row layout an adapter
 * inflates.
 */
package pl.calnevia.a4funrallyteam;

public class ScrollItem {
	public static final int TYPE_SUBMODULE = 1;
	public static final int TYPE_INFORMATION = 2;
	
	private int layoutType = TYPE_SUBMODULE;

	public int getLayoutType() {
		return layoutType;
	}
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}
}
