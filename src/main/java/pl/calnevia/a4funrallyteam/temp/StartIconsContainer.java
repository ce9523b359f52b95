/*
 * Bundles exactly five Icon references, fixed at construction in argument order.
 */
package pl.calnevia.a4funrallyteam.temp;

public class StartIconsContainer {

    private Icon icon1;
    private Icon icon2;
    private Icon icon3;
    private Icon icon4;
    private Icon icon5;

    public StartIconsContainer(Icon icon1, Icon icon2, Icon icon3, Icon icon4, Icon icon5) {
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }
}
