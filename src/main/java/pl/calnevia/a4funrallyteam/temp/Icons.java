/*
 * Accumulates Icon entries in insertion order; addIcon sets type, title, image and background on a
 * new Icon, and getIconList returns the backing list itself.
 */
package pl.calnevia.a4funrallyteam.temp;

import java.util.ArrayList;
import java.util.List;

public class Icons {

    private List<Icon> iconList = new ArrayList<Icon>();

    public void addIcon(int type, String title, String image,
                        String background) {
        Icon icon = new Icon();
        icon.setType(type);
        icon.setTitle(title);
        icon.setBackground(background);
        icon.setImage(image);
        iconList.add(icon);
    }

    public List<Icon> getIconList() {
        return iconList;
    }
}
