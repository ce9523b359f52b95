/*
 * Mutable holder of an icon: an integer type plus title, background and image strings, set only
 * through setters.
 */
package pl.calnevia.a4funrallyteam.temp;

public class Icon {

    private int type;
    private String title;
    private String background;
    private String image;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
