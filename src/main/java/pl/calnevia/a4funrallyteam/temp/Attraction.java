/*
 * Mutable holder of an attraction's title, description, latitude, longitude and main image; every
 * value, coordinates included, is kept as text and set only through setters, with no parsing or
 * range check.
 */
package pl.calnevia.a4funrallyteam.temp;

public class Attraction {

    private String title;
    private String description;
    private String lat;
    private String lon;
    private String mainImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }
}
