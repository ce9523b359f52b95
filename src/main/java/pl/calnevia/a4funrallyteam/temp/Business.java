/*
 * Mutable holder of a business description and main image, both plain strings.
 */
package pl.calnevia.a4funrallyteam.temp;

public class Business {

    private String description;
    private String mainImage;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }
}
