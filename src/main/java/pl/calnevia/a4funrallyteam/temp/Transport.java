/*
 * Mutable holder of a transport stop: type, station, number and coordinates, all kept as strings.
 */
package pl.calnevia.a4funrallyteam.temp;

public class Transport {

    private String type;
    private String station;
    private String number;
    private String lat;
    private String lon;

    public void setType(String type) {
        this.type = type;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
