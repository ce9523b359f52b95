/*
 * Keeps Photos in insertion order; add_photo wraps one image path as the source of a new Photos,
 * and getPhotosList returns the backing list itself.
 */
package pl.calnevia.a4funrallyteam.temp;

import java.util.ArrayList;
import java.util.List;

public class Gallery {

    private List<Photos> photosList = new ArrayList<Photos>();

    public void add_photo(String path_image){
        Photos photo = new Photos();
       photo.setSrc(path_image);
       photosList.add(photo);
    }

    public List<Photos> getPhotosList() {
        return photosList;
    }
}
