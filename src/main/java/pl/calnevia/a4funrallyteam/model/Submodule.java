/*
 * A node in a module's submodule tree, with level starting at 0.
 */
package pl.calnevia.a4funrallyteam.model;

import java.util.ArrayList;

import pl.calnevia.a4funrallyteam.ScrollItem;

public class Submodule extends ScrollItem {
    public int id, type, parent_id;
    public String name, image, url, cost, validity, background, barIcons;
    public int level = 0;
    /**
     * Left null until assigned, so leaf nodes may have no list. The search in CustomView checks
     * for this.
     */
    public ArrayList<Submodule> submodules;
}
