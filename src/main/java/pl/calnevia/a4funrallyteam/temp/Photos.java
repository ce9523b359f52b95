/*
 * Holds a single photo source string.
 */
package pl.calnevia.a4funrallyteam.temp;

public class Photos {

    private String src;

    public void setSrc(String src) {
        this.src = src;
    }
}
