/*
 * Collects Transport entries in insertion order. addTransport fills a new Transport with a type,
 * station, number and coordinates, all as strings, and getTransportList returns the backing list
 * itself, not a copy.
 */
package pl.calnevia.a4funrallyteam.temp;

import java.util.ArrayList;
import java.util.List;

public class Transportes {

        private List<Transport> transportList = new ArrayList<Transport>();

       public void addTransport(String type, String station, String number, String lat,
                                String lon){
            Transport transport = new Transport();
            transport.setType(type);
            transport.setStation(station);
            transport.setNumber(number);
            transport.setLat(lat);
            transport.setLon(lon);
            transportList.add(transport);
        }

        public List<Transport> getTransportList() {
            return transportList;
        }
    }
