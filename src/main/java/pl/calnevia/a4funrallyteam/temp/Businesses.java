/*
 * Accumulates Business entries, each made from a description and a main image, in insertion order;
 * getBusinessList returns the backing list itself rather than a copy.
 */
package pl.calnevia.a4funrallyteam.temp;

import java.util.ArrayList;
import java.util.List;

public class Businesses {
    private List<Business> businessList = new ArrayList<Business>();

    public void addBusiness(String description, String mainImage){
        Business business = new Business();
        business.setDescription(description);
        business.setMainImage(mainImage);
        businessList.add(business);
    }

    public List<Business> getBusinessList() {
        return businessList;
    }
}
