/*
 * Collects Attraction objects in insertion order. addAttraction builds one from a title,
 * description, image path and coordinates, all kept as strings. getAttractionList hands out the
 * backing list itself, so changes made through it affect this holder.
 */
package pl.calnevia.a4funrallyteam.temp;

import java.util.ArrayList;
import java.util.List;

public class Attractions {

        private List<Attraction> attractionList = new ArrayList<Attraction>();

        public void addAttraction(String title, String description,
                                   String mainImage, String lat, String lon){
            Attraction attraction = new Attraction();
            attraction.setTitle(title);
            attraction.setDescription(description);
            attraction.setLat(lat);
            attraction.setLon(lon);
            attraction.setMainImage(mainImage);
            attractionList.add(attraction);
        }

        public List<Attraction> getAttractionList() {
            return attractionList;
        }
    }
