/*
 * Extends StartIconsContainer, which takes five icons through its constructor, with a sixth icon
 * slot that can be read and replaced.
 */
package pl.calnevia.a4funrallyteam.temp;

public class IconsContainer extends StartIconsContainer {

    private Icon icon6;

    public IconsContainer(Icon icon1, Icon icon2, Icon icon3, Icon icon4, Icon icon5, Icon icon6) {
        super(icon1, icon2, icon3, icon4, icon5);
        this.icon6 = icon6;

    }

    public Icon getIcon6() {
        return icon6;
    }

    public void setIcon6(Icon icon6) {
        this.icon6 = icon6;
    }
}
