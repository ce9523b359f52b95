/*
 * Mutable holder of a contact card: country, coordinates, postal code, city, address, phone,
 * e-mail, web and title. Each value is a plain string set through its own setter, with no
 * validation or parsing.
 */
package pl.calnevia.a4funrallyteam.temp;

public class Contact {

    private String country;
    /**
     * Coordinates are stored as text, so any format or range is accepted as given.
     */
    private String lat;
    private String lon;
    private String zip;
    private String city;
    private String address;
    private String phone;
    private String email;
    private String web;
    private String title;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
